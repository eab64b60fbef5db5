/*
 * Only sets the operator; BinaryExpression requires integral operands for ASGLSHIFT and casts
 * right to int.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;

/**
 * left <<= right.
 */
public class AssignShiftLeftExpression extends BinaryExpression {
    public AssignShiftLeftExpression(int where, Expression left, Expression right) {
	super(ASGLSHIFT, where, Type.tError, left, right);
    }
}
