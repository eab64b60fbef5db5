/*
 * Folds an arithmetic right shift of constants, which copies the sign bit: -8 >> 1 gives -4; long
 * counts use six bits.
 */
package oracle.aurora.ncomp.tree;

/**
 * left >> right, keeping the sign.
 */
public class ShiftRightExpression extends BinaryShiftExpression {
    public ShiftRightExpression(int where, Expression left, Expression right) {
	super(RSHIFT, where, left, right);
    }

    Expression eval(int a, int b) {
	return new IntExpression(where, a >> b);
    }

    Expression eval(long a, long b) {
	return new LongExpression(where, a >> b);
    }
}
