package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;

/**
 * An arithmetic operator: + - * / %.
 */
public class BinaryArithmeticExpression extends BinaryExpression {
    public BinaryArithmeticExpression(int op, int where, Expression left, Expression right) {
	super(op, where, Type.tError, left, right);
    }
}
