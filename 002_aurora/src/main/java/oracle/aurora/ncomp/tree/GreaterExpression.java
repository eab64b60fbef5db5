package oracle.aurora.ncomp.tree;

/**
 * left > right.
 */
public class GreaterExpression extends BinaryCompareExpression {
    public GreaterExpression(int where, Expression left, Expression right) {
	super(GT, where, left, right);
    }
}
