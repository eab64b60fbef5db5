package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;

/**
 * left && right: right is evaluated only when left is true.
 */
public class AndExpression extends BinaryExpression {
    public AndExpression(int where, Expression left, Expression right) {
	super(AND, where, Type.tBoolean, left, right);
    }

    /**
     * right is checked from where left is true; the whole is false where either is.
     */
    public void checkCondition(Environment env, Context ctx, long vset, Hashtable exp,
			       ConditionVars cvars) {
	left.checkCondition(env, ctx, vset, exp, cvars);
	left = convert(env, ctx, Type.tBoolean, left);
	long vsFalse = cvars.vsFalse;
	right.checkCondition(env, ctx, cvars.vsTrue, exp, cvars);
	right = convert(env, ctx, Type.tBoolean, right);
	cvars.vsFalse &= vsFalse;
    }

    public long checkValue(Environment env, Context ctx, long vset, Hashtable exp) {
	ConditionVars cvars = checkCondition(env, ctx, vset, exp);
	return cvars.vsTrue & cvars.vsFalse;
    }

    Expression eval(boolean a, boolean b) {
	return new BooleanExpression(where, a && b);
    }

    /**
     * true && x is x, x && true is x, and false && x is false.
     */
    Expression simplify() {
	if (left.isConstant()) {
	    return left.equals(1) ? right : left;
	}
	return right.equals(1) ? left : this;
    }
}
