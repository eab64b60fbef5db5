package oracle.aurora.ncomp.tree;

/**
 * left % right.
 */
public class RemainderExpression extends BinaryArithmeticExpression {
    public RemainderExpression(int where, Expression left, Expression right) {
	super(REM, where, left, right);
    }

    /**
     * An integer remainder by zero is left for run time to throw.
     */
    Expression eval(int a, int b) {
	return (b == 0) ? this : new IntExpression(where, a % b);
    }

    /**
     * A long remainder by zero is also left unfolded, so the ArithmeticException still happens at
     * run time.
     */
    Expression eval(long a, long b) {
	return (b == 0) ? this : new LongExpression(where, a % b);
    }

    /**
     * A floating remainder never throws, because by zero it gives NaN, so it is always folded.
     */
    Expression eval(float a, float b) {
	return new FloatExpression(where, a % b);
    }

    Expression eval(double a, double b) {
	return new DoubleExpression(where, a % b);
    }
}
