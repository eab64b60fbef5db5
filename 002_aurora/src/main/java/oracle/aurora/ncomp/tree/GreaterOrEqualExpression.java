package oracle.aurora.ncomp.tree;

/**
 * left >= right.
 */
public class GreaterOrEqualExpression extends BinaryCompareExpression {
    public GreaterOrEqualExpression(int where, Expression left, Expression right) {
	super(GE, where, left, right);
    }
}
