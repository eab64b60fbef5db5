package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;

/**
 * An arithmetic operator: + - * / %.
 */
public class BinaryArithmeticExpression extends BinaryExpression {
    public BinaryArithmeticExpression(int op, int where, Expression left, Expression right) {
	super(op, where, Type.tError, left, right);
    }

    /**
     * Both operands are numbers, converted to their promoted type, which is the type.
     */
    void selectType(Environment env, Context ctx, int outerOp) {
	if (!left.type.inMask(tmNumeric)) {
	    // Only the first bad operand is reported, and the type stays tError.
	    invalidArgType(env, left.type);
	} else if (!right.type.inMask(tmNumeric)) {
	    invalidArgType(env, right.type);
	} else {
	    // byte * short is computed as int; int + double as double.
	    type = promote(left.type, right.type);
	    left = convert(env, ctx, type, left);
	    right = convert(env, ctx, type, right);
	}
    }
}
