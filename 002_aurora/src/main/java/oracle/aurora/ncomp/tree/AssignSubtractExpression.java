/*
 * Only sets the operator; BinaryExpression checks ASGSUB on numeric operands and emits the
 * matching isub.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;

/**
 * left -= right.
 */
public class AssignSubtractExpression extends BinaryExpression {
    public AssignSubtractExpression(int where, Expression left, Expression right) {
	super(ASGSUB, where, Type.tError, left, right);
    }
}
