/*
 * Only sets the operator; BinaryExpression requires integral operands for ASGRSHIFT and casts
 * right to int.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;

/**
 * left >>= right.
 */
public class AssignShiftRightExpression extends BinaryExpression {
    public AssignShiftRightExpression(int where, Expression left, Expression right) {
	super(ASGRSHIFT, where, Type.tError, left, right);
    }
}
