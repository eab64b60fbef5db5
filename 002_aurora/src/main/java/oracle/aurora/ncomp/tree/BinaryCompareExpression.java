package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;

/**
 * A comparison of numbers: < <= > >=; its value is a boolean.
 */
public class BinaryCompareExpression extends BinaryExpression {
    public BinaryCompareExpression(int op, int where, Expression left, Expression right) {
	super(op, where, Type.tBoolean, left, right);
    }

    /**
     * Both operands are numbers, converted to their promoted type; the value is a boolean.
     */
    void selectType(Environment env, Context ctx, int outerOp) {
	if (!left.type.inMask(tmNumeric)) {
	    invalidArgType(env, left.type);
	} else if (!right.type.inMask(tmNumeric)) {
	    invalidArgType(env, right.type);
	} else {
	    // The type stays boolean; only the operands widen, so int < long compares as long.
	    Type t = promote(left.type, right.type);
	    left = convert(env, ctx, t, left);
	    right = convert(env, ctx, t, right);
	}
    }
}
