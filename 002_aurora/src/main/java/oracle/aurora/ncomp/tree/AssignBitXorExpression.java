/*
 * Only sets the operator; BinaryExpression allows ASGBITXOR on two booleans or two integral
 * operands.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;

/**
 * left ^= right.
 */
public class AssignBitXorExpression extends BinaryExpression {
    public AssignBitXorExpression(int where, Expression left, Expression right) {
	super(ASGBITXOR, where, Type.tError, left, right);
    }
}
