/*
 * Only sets the operator; BinaryExpression checks ASGDIV on numeric operands and emits the
 * matching idiv.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;

/**
 * left /= right.
 */
public class AssignDivideExpression extends BinaryExpression {
    public AssignDivideExpression(int where, Expression left, Expression right) {
	super(ASGDIV, where, Type.tError, left, right);
    }
}
