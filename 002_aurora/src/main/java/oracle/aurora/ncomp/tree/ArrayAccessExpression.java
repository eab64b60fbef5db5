package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.java.Environment;

/**
 * right[index]: an element of an array. In a declaration, and as an array type, the index is
 * null: "int a[]", "String[]".
 */
public class ArrayAccessExpression extends UnaryExpression {
    Expression index;

    public ArrayAccessExpression(int where, Expression right, Expression index) {
	super(ARRAYACCESS, where, Type.tError, right);
	this.index = index;
    }

    public Expression getIndex() {
	return index;
    }

    protected void print_unwrapped(SourcePrintStream out) {
	print(out, right, precedence());
	out.print("[");
	if (index != null) {
	    print(out, index, 0);
	}
	out.print("]");
    }

    public void traverse(SyntaxWalker sw) {
	super.traverse(sw);
	index = sw.follow(index);
    }

    public Expression constructor() {
	return makeConstructorCall(IntExpression.zero, make(right), make(index));
    }

    public void codeValue(Environment env, Context ctx, Assembler asm) {
	codeLValue(env, ctx, asm);
	codeLoad(env, ctx, asm);
    }

    int codeLValue(Environment env, Context ctx, Assembler asm) {
	right.codeValue(env, ctx, asm);
	index.codeValue(env, ctx, asm);
	return 2;
    }

    void codeLoad(Environment env, Context ctx, Assembler asm) {
	asm.add(where, arrayOpcode(opc_iaload, type));
    }

    void codeStore(Environment env, Context ctx, Assembler asm) {
	asm.add(where, arrayOpcode(opc_iastore, type));
    }

    /**
     * The load or store (as base is iaload or iastore) of an element of type t.
     */
    static int arrayOpcode(int base, Type t) {
	switch (t.getTypeCode()) {
	  case TC_BOOLEAN: case TC_BYTE:
	    return base + (opc_baload - opc_iaload);
	  case TC_CHAR:
	    return base + (opc_caload - opc_iaload);
	  case TC_SHORT:
	    return base + (opc_saload - opc_iaload);
	}
	return base + t.getTypeCodeOffset();
    }
}
