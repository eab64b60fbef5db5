package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * right--: the variable is decremented, and its old value is the result.
 */
public class PostDecExpression extends UnaryExpression {
    public PostDecExpression(int where, Expression right) {
	// The type starts as tError, like that of the other unary operators here.
	super(POSTDEC, where, Type.tError, right);
    }

    protected void print_unwrapped(SourcePrintStream out) {
	print(out, right);
	// The operator follows the operand, as in x--.
	out.print("--");
    }
}
