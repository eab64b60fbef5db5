/*
 * Represents an array initializer. It has no type of its own, so checkValue rejects it. A caller
 * that knows the target type must call checkInitializer, which sets type; codeValue then builds
 * the array from that type.
 */
package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;

/**
 * An array initializer: { a, b, ... }.
 */
public class ArrayExpression extends NaryExpression {
    public ArrayExpression(int where, Expression args[]) {
	super(where, ARRAY, Type.tError, null, args);
    }

    /**
     * An array initializer stands only where its type is known.
     */
    public long checkValue(Environment env, Context ctx, long vset, Hashtable exp) {
	env.error(where, "invalid.array.expr");
	type = Type.tError;
	return vset;
    }

    /**
     * Each element is checked as an initializer of the element type, and converted to it.
     */
    public long checkInitializer(Environment env, Context ctx, long vset, Type t, Hashtable exp) {
	type = t;
	// A non-array target is reported once, unless it is already tError, and the initializer is
	// marked in error.
	if (!t.isType(TC_ARRAY)) {
	    if (t != Type.tError) {
		env.error(where, "invalid.array.init", t);
	    }
	    type = Type.tError;
	    return vset;
	}
	Type elem = t.getElementType();
	// Elements are checked in order so vset carries definite assignment from one to the next. A
	// nested initializer gets the inner type: for int[][], each element is checked against int[].
	for (int i = 0 ; i < args.length ; i++) {
	    vset = args[i].checkInitializer(env, ctx, vset, elem, exp);
	    args[i] = convert(env, ctx, elem, args[i]);
	}
	return vset;
    }

    public Expression inlineValue(Environment env, Context ctx) {
	for (int i = 0 ; i < args.length ; i++) {
	    args[i] = args[i].inlineValue(env, ctx);
	}
	return this;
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
	// For {7, 8} this pushes 2, creates the array, and for each element dups the array, pushes
	// index 0 or 1 and the converted value. The store consumes those three, leaving the array on
	// the stack.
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
