package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;

/**
 * A shift: << >> >>>.
 */
public class BinaryShiftExpression extends BinaryExpression {
    /**
     * The type starts as tError; selectType sets it once both operands are known to be integers.
     */
    public BinaryShiftExpression(int op, int where, Expression left, Expression right) {
	super(op, where, Type.tError, left, right);
    }

    /**
     * Two integers: the left one promoted gives the type, the right one becomes an int.
     */
    void selectType(Environment env, Context ctx, int outerOp) {
	if (!left.type.inMask(tmIntegral)) {
	    invalidArgType(env, left.type);
	} else if (!right.type.inMask(tmIntegral)) {
	    invalidArgType(env, right.type);
	} else {
	    // Only the left operand decides the type: a byte shifted by a long gives int, and a long
	    // shifted by an int stays long.
	    type = promote(left.type, Type.tInt);
	    left = convert(env, ctx, type, left);
	    // The shift count always becomes an int, even when it was a long.
	    right = castTo(Type.tInt, right);
	}
    }
}
