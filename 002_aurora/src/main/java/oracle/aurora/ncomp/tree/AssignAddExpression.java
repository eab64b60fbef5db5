/*
 * Only sets the operator; BinaryExpression checks and codes ASGADD, concatenating when left is a
 * String.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;

/**
 * left += right.
 */
public class AssignAddExpression extends BinaryExpression {
    public AssignAddExpression(int where, Expression left, Expression right) {
	super(ASGADD, where, Type.tError, left, right);
    }
}
