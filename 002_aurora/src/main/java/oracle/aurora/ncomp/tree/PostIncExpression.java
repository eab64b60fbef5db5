package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * right++: the variable is incremented, and its old value is the result.
 */
public class PostIncExpression extends UnaryExpression {
    public PostIncExpression(int where, Expression right) {
	// The type starts as tError, like that of the other unary operators here.
	super(POSTINC, where, Type.tError, right);
    }

    protected void print_unwrapped(SourcePrintStream out) {
	print(out, right);
	// The operator follows the operand, as in x++.
	out.print("++");
    }
}
