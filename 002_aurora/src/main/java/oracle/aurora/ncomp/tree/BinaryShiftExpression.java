package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;

/**
 * A shift: << >> >>>.
 */
public class BinaryShiftExpression extends BinaryExpression {
    public BinaryShiftExpression(int op, int where, Expression left, Expression right) {
	super(op, where, Type.tError, left, right);
    }
}
