/*
 * Only sets the operator; BinaryExpression allows ASGBITAND on two booleans or two integral
 * operands.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;

/**
 * left &= right.
 */
public class AssignBitAndExpression extends BinaryExpression {
    public AssignBitAndExpression(int where, Expression left, Expression right) {
	super(ASGBITAND, where, Type.tError, left, right);
    }
}
