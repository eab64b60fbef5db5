package oracle.aurora.ncomp.tree;

/**
 * left - right.
 */
public class SubtractExpression extends BinaryArithmeticExpression {
    public SubtractExpression(int where, Expression left, Expression right) {
	super(SUB, where, left, right);
    }
}
