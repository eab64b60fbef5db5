package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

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
}
