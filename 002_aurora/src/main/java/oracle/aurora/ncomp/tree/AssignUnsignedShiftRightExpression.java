/*
 * Only sets the operator; BinaryExpression requires integral operands for ASGURSHIFT and casts
 * right to int.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;

/**
 * left >>>= right.
 */
public class AssignUnsignedShiftRightExpression extends BinaryExpression {
    public AssignUnsignedShiftRightExpression(int where, Expression left, Expression right) {
	super(ASGURSHIFT, where, Type.tError, left, right);
    }
}
