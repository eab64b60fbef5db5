package oracle.aurora.ncomp.tree;

/**
 * left % right.
 */
public class RemainderExpression extends BinaryArithmeticExpression {
    public RemainderExpression(int where, Expression left, Expression right) {
	super(REM, where, left, right);
    }
}
