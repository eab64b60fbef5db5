/*
 * Only sets the operator; BinaryExpression checks ASGMUL on numeric operands and emits the
 * matching imul.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;

/**
 * left *= right.
 */
public class AssignMultiplyExpression extends BinaryExpression {
    public AssignMultiplyExpression(int where, Expression left, Expression right) {
	super(ASGMUL, where, Type.tError, left, right);
    }
}
