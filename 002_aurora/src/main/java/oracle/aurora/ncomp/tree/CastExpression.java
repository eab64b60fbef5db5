package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * A cast: left is the expression that names the type, right the value.
 */
public class CastExpression extends BinaryExpression {
    public CastExpression(int where, Expression left, Expression right) {
	super(CAST, where, left.type, left, right);
    }

    protected void print_unwrapped(SourcePrintStream out) {
	out.print("(");
	print(out, left, 0);
	out.print(") ");
	print(out, right, precedence());
    }
}
