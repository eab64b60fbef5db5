package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.asm.Label;

/**
 * left || right: right is evaluated only when left is false.
 */
public class OrExpression extends BinaryExpression {
    public OrExpression(int where, Expression left, Expression right) {
	super(OR, where, Type.tBoolean, left, right);
    }

    /**
     * The right operand is tested only when the left one is false.
     */
    void codeBranch(Environment env, Context ctx, Assembler asm, Label lbl, boolean whenTrue) {
	// When jumping on true, either operand being true jumps to lbl.
	if (whenTrue) {
	    left.codeBranch(env, ctx, asm, lbl, true);
	    right.codeBranch(env, ctx, asm, lbl, true);
	} else {
	    // When jumping on false, a true left skips the test of right; only a false right then
	    // reaches lbl.
	    Label skip = new Label();
	    left.codeBranch(env, ctx, asm, skip, true);
	    right.codeBranch(env, ctx, asm, lbl, false);
	    asm.add(skip);
	}
    }

    /**
     * right is checked from where left is false; the whole is true where either is.
     */
    public void checkCondition(Environment env, Context ctx, long vset, Hashtable exp,
			       ConditionVars cvars) {
	left.checkCondition(env, ctx, vset, exp, cvars);
	left = convert(env, ctx, Type.tBoolean, left);
	// Saved because checking right overwrites cvars.
	long vsTrue = cvars.vsTrue;
	// right is reached only when left is false, so it starts from left's false set.
	right.checkCondition(env, ctx, cvars.vsFalse, exp, cvars);
	right = convert(env, ctx, Type.tBoolean, right);
	// The whole is true after a true left or a true right, so only variables assigned on both
	// paths stay. The false set is right's alone.
	cvars.vsTrue &= vsTrue;
    }

    public long checkValue(Environment env, Context ctx, long vset, Hashtable exp) {
	ConditionVars cvars = checkCondition(env, ctx, vset, exp);
	// As a value, a variable counts as assigned only if both outcomes assign it.
	return cvars.vsTrue & cvars.vsFalse;
    }

    Expression eval(boolean a, boolean b) {
	return new BooleanExpression(where, a || b);
    }

    /**
     * false || x is x, x || false is x, and true || x is true.
     */
    Expression simplify() {
	if (left.isConstant()) {
	    // A left equal to 0 is the constant false.
	    return left.equals(0) ? right : left;
	}
	// x || true is left as it is, because x must still be evaluated.
	return right.equals(0) ? left : this;
    }
}
