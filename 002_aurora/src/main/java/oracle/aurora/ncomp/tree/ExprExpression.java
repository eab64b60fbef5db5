package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * (right): an expression in parentheses, as written.
 */
public class ExprExpression extends UnaryExpression {
    public ExprExpression(int where, Expression right) {
	super(EXPR, where, Type.tError, right);
    }

    /**
     * What the parentheses hold stays together.
     */
    public Expression order() {
	return this;
    }

    protected void print_unwrapped(SourcePrintStream out) {
	out.print("(");
	print(out, right, 0);
	out.print(")");
    }
}
