package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;

/**
 * left instanceof right: right names the type.
 */
public class InstanceOfExpression extends BinaryExpression {
    public InstanceOfExpression(int where, Expression left, Expression right) {
	super(INSTANCEOF, where, Type.tBoolean, left, right);
    }
}
