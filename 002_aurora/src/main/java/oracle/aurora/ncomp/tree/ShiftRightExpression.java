package oracle.aurora.ncomp.tree;

/**
 * left >> right, keeping the sign.
 */
public class ShiftRightExpression extends BinaryShiftExpression {
    public ShiftRightExpression(int where, Expression left, Expression right) {
	super(RSHIFT, where, left, right);
    }
}
