/*
 * Only sets the operator; BinaryExpression checks ASGREM on numeric operands and emits the
 * matching irem.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;

/**
 * left %= right.
 */
public class AssignRemainderExpression extends BinaryExpression {
    public AssignRemainderExpression(int where, Expression left, Expression right) {
	super(ASGREM, where, Type.tError, left, right);
    }
}
