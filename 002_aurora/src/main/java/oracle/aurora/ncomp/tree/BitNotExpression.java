/*
 * Types and folds ~. selectType accepts only an integral operand and converts it to the promoted
 * type, and the int and long eval overloads fold a constant operand.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;

/**
 * ~right.
 */
public class BitNotExpression extends UnaryExpression {
    public BitNotExpression(int where, Expression right) {
	super(BITNOT, where, Type.tError, right);
    }

    /**
     * ~ takes an integer, promoted to int at least.
     */
    void selectType(Environment env, Context ctx, int outerOp) {
	// On an invalid operand, reporting returns before the type or the operand is changed.
	if (!right.type.inMask(tmIntegral)) {
	    invalidArgType(env, right.type);
	    return;
	}
	type = promote(right.type, Type.tInt);
	right = convert(env, ctx, type, right);
    }

    Expression eval(int a) {
	return new IntExpression(where, ~a);
    }

    Expression eval(long a) {
	return new LongExpression(where, ~a);
    }
}
