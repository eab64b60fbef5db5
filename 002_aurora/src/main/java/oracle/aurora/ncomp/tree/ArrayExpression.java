package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.java.Environment;

/**
 * An array initializer: { a, b, ... }.
 */
public class ArrayExpression extends NaryExpression {
    public ArrayExpression(int where, Expression args[]) {
	super(where, ARRAY, Type.tError, null, args);
    }

    protected void print_unwrapped(SourcePrintStream out) {
	out.print("{");
	for (int i = 0 ; i < args.length ; i++) {
	    out.print((i > 0) ? ", " : "");
	    print(out, args[i], 0);
	}
	out.print("}");
    }

    public Expression constructor() {
	return makeConstructorCall(IntExpression.zero, make(args));
    }

    /**
     * A new array of the type, with each element stored in turn.
     */
    public void codeValue(Environment env, Context ctx, Assembler asm) {
	Type elem = type.getElementType();
	asm.add(where, opc_ldc, Integer.valueOf(args.length));
	asm.add(where, elem.isPrimitive() ? opc_newarray : opc_anewarray, elem);
	for (int i = 0 ; i < args.length ; i++) {
	    asm.add(where, opc_dup);
	    asm.add(where, opc_ldc, Integer.valueOf(i));
	    args[i].codeValue(env, ctx, asm);
	    codeConversion(asm, where, args[i].type, elem);
	    asm.add(where, ArrayAccessExpression.arrayOpcode(opc_iastore, elem));
	}
    }
}
