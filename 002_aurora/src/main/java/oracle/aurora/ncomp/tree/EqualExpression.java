package oracle.aurora.ncomp.tree;

/**
 * left == right.
 */
public class EqualExpression extends BinaryEqualityExpression {
    public EqualExpression(int where, Expression left, Expression right) {
	super(EQ, where, left, right);
    }
}
