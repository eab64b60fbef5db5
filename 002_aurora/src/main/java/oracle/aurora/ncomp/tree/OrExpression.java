package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;

/**
 * left || right: right is evaluated only when left is false.
 */
public class OrExpression extends BinaryExpression {
    public OrExpression(int where, Expression left, Expression right) {
	super(OR, where, Type.tBoolean, left, right);
    }
}
