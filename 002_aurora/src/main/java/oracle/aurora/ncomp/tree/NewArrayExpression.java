/*
 * Creates an array. checkValue builds the array type one level per bracket and checks either the
 * dimensions or the initializer. copyInline, costInline and inlineValue also cover init, and
 * codeValue emits either the initializer's code or an allocation of the given sizes.
 */
package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.asm.ArrayData;

/**
 * new T[d1][d2]...: right names the element type, args are the dimensions (null for an empty
 * pair of brackets) and init the array initializer, if there is one.
 */
public class NewArrayExpression extends NaryExpression {
    Expression init;

    public NewArrayExpression(int where, Expression right, Expression args[]) {
	this(where, right, args, null);
    }

    public NewArrayExpression(int where, Expression right, Expression args[], Expression init) {
	super(where, NEWARRAY, Type.tError, right, args);
	this.init = init;
    }

    /**
     * right names the element type; each dimension given is an int, and the ones left out
     * come last. Without dimensions, the initializer gives the array.
     */
    public long checkValue(Environment env, Context ctx, long vset, Hashtable exp) {
	Type t = right.toType(env, ctx);
	right = new TypeExpression(right.getWhere(), t);
	// missing starts true when there is neither an initializer nor a first dimension, so any later
	// size is reported.
	boolean missing = (init == null) && ((args.length == 0) || (args[0] == null));
	for (int i = 0 ; i < args.length ; i++) {
	    if (args[i] == null) {
		missing = true;
	    } else {
		// A size after an empty bracket, as in new int[][3], or next to an initializer, is
		// reported as an invalid dimension but is still checked and converted.
		if (missing || (init != null)) {
		    env.error(args[i].getWhere(), "invalid.array.dim");
		}
		vset = args[i].checkValue(env, ctx, vset, exp);
		args[i] = convert(env, ctx, Type.tInt, args[i]);
	    }
	    // Each bracket wraps t in one more array level: for new int[3][], int becomes int[] and
	    // then int[][].
	    t = (t == Type.tError) ? t : Type.tArray(t);
	}
	if ((init == null) && (args.length > 0) && (args[0] == null)) {
	    env.error(where, "array.dim.missing");
	}
	type = t;
	if (init != null) {
	    // The initializer is checked against the whole array type built above.
	    vset = init.checkInitializer(env, ctx, vset, t, exp);
	}
	return vset;
    }

    public Expression copyInline(Context ctx) {
	NewArrayExpression e = (NewArrayExpression)super.copyInline(ctx);
	if (init != null) {
	    e.init = init.copyInline(ctx);
	}
	return e;
    }

    public int costInline(int thresh) {
	return super.costInline(thresh) + ((init == null) ? 0 : init.costInline(thresh));
    }

    public Expression inlineValue(Environment env, Context ctx) {
	for (int i = 0 ; i < args.length ; i++) {
	    if (args[i] != null) {
		args[i] = args[i].inlineValue(env, ctx);
	    }
	}
	if (init != null) {
	    init = init.inlineValue(env, ctx);
	}
	return this;
    }

    protected void print_unwrapped(SourcePrintStream out) {
	out.print("new ");
	print(out, right, 16);
	for (int i = 0 ; i < args.length ; i++) {
	    out.print("[");
	    if (args[i] != null) {
		print(out, args[i], 0);
	    }
	    out.print("]");
	}
	if (init != null) {
	    out.print(" ");
	    print(out, init, 0);
	}
    }

    public void traverse(SyntaxWalker sw) {
	super.traverse(sw);
	init = sw.follow(init);
    }

    public Expression constructor() {
	if (init == null) {
	    return makeConstructorCall(IntExpression.zero, make(right), make(args));
	}
	return makeConstructorCall(new Expression[] { IntExpression.zero, make(right), make(args),
						      make(init) });
    }

    /**
     * The array of the sizes given, or of its initializer.
     */
    public void codeValue(Environment env, Context ctx, Assembler asm) {
	if (init != null) {
	    init.codeValue(env, ctx, asm);
	    return;
	}
	int n = 0;
	// n counts the sizes given before the first empty bracket, and each one is pushed in order.
	for (; (n < args.length) && (args[n] != null) ; n++) {
	    args[n].codeValue(env, ctx, asm);
	}
	// For new int[2][3], n is 2 and one multianewarray allocates both levels. For new String[4][],
	// n is 1 and the element type String[] is a reference, so anewarray is used.
	if (n > 1) {
	    asm.add(where, opc_multianewarray, new ArrayData(type, n));
	} else {
	    Type elem = type.getElementType();
	    asm.add(where, elem.isPrimitive() ? opc_newarray : opc_anewarray, elem);
	}
    }
}
