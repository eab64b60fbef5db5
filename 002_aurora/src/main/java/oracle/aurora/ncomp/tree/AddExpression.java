package oracle.aurora.ncomp.tree;

/**
 * left + right: a sum, or the concatenation of strings when either operand is one.
 */
public class AddExpression extends BinaryArithmeticExpression {
    public AddExpression(int where, Expression left, Expression right) {
	super(ADD, where, left, right);
    }
}
