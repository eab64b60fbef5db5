/*
 * Folds a left shift of two constants; Java masks the shift count, so 1 << 33 gives 2 for int.
 */
package oracle.aurora.ncomp.tree;

/**
 * left << right.
 */
public class ShiftLeftExpression extends BinaryShiftExpression {
    public ShiftLeftExpression(int where, Expression left, Expression right) {
	super(LSHIFT, where, left, right);
    }

    Expression eval(int a, int b) {
	return new IntExpression(where, a << b);
    }

    Expression eval(long a, long b) {
	return new LongExpression(where, a << b);
    }
}
