/*
 * Represents an array element access in the tree. checkValue types it from the array and an int
 * index. When the index is null, toType reads it as an array type instead. Code generation is
 * split into codeLValue, codeLoad and codeStore, so an assignment can push the array and index
 * once, then store or load and store.
 */
package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;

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

    /**
     * right is an array and the index an int; the type is that of the elements.
     */
    public long checkValue(Environment env, Context ctx, long vset, Hashtable exp) {
	vset = right.checkValue(env, ctx, vset, exp);
	// type starts as tError so that every early return, such as a missing index, leaves the access
	// marked in error.
	type = Type.tError;
	if (index == null) {
	    env.error(where, "array.index.required");
	    return vset;
	}
	vset = index.checkValue(env, ctx, vset, exp);
	index = convert(env, ctx, Type.tInt, index);
	// When right is not an array, type stays tError; an operand already typed tError gets no
	// second message.
	if (right.type.isType(TC_ARRAY)) {
	    type = right.type.getElementType();
	} else if (right.type != Type.tError) {
	    env.error(where, "not.array", right.type);
	}
	return vset;
    }

    /**
     * As a target of = or op=, the element is checked like a value, because both the array and the
     * index are read.
     */
    public long checkLHS(Environment env, Context ctx, long vset, Hashtable exp) {
	return checkValue(env, ctx, vset, exp);
    }

    public long checkAssignOp(Environment env, Context ctx, long vset, Hashtable exp,
			      Expression outside) {
	return checkValue(env, ctx, vset, exp);
    }

    /**
     * T[] names the array type of the type that T names.
     */
    public Type toType(Environment env, Context ctx) {
	// A dimension inside a type is reported, but the type is still built from right.
	if (index != null) {
	    env.error(where, "array.dim.in.type");
	}
	Type t = right.toType(env, ctx);
	// An error from the element type is passed through rather than wrapped, so String[] gives
	// tArray(String) and a bad name gives tError.
	return (t == Type.tError) ? t : Type.tArray(t);
    }

    public Expression inlineValue(Environment env, Context ctx) {
	right = right.inlineValue(env, ctx);
	index = index.inlineValue(env, ctx);
	return this;
    }

    public Expression inlineLHS(Environment env, Context ctx) {
	return inlineValue(env, ctx);
    }

    public Expression copyInline(Context ctx) {
	ArrayAccessExpression e = (ArrayAccessExpression)super.copyInline(ctx);
	// index is null in a declaration or array type, so it is copied only when present.
	if (index != null) {
	    e.index = index.copyInline(ctx);
	}
	return e;
    }

    public int costInline(int thresh) {
	return super.costInline(thresh) + ((index == null) ? 0 : index.costInline(thresh));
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

    /**
     * Pushes the array, then the index, and returns 2, the slots that codeStore consumes and that
     * codeDup in an assignment must reach under.
     */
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
