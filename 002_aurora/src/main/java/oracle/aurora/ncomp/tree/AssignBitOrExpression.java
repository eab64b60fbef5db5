/*
 * Only sets the operator; BinaryExpression allows ASGBITOR on two booleans or two integral
 * operands.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;

/**
 * left |= right.
 */
public class AssignBitOrExpression extends BinaryExpression {
    public AssignBitOrExpression(int where, Expression left, Expression right) {
	super(ASGBITOR, where, Type.tError, left, right);
    }
}
