package oracle.aurora.ncomp.tree;

/**
 * left / right.
 */
public class DivideExpression extends BinaryArithmeticExpression {
    public DivideExpression(int where, Expression left, Expression right) {
	super(DIV, where, left, right);
    }
}
