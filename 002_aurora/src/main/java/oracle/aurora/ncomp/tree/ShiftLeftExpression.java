package oracle.aurora.ncomp.tree;

/**
 * left << right.
 */
public class ShiftLeftExpression extends BinaryShiftExpression {
    public ShiftLeftExpression(int where, Expression left, Expression right) {
	super(LSHIFT, where, left, right);
    }
}
