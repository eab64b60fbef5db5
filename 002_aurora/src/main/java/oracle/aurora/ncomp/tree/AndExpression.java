package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;

/**
 * left && right: right is evaluated only when left is true.
 */
public class AndExpression extends BinaryExpression {
    public AndExpression(int where, Expression left, Expression right) {
	super(AND, where, Type.tBoolean, left, right);
    }
}
