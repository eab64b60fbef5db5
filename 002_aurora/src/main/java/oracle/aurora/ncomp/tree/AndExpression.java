package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.asm.Label;

/**
 * left && right: right is evaluated only when left is true.
 */
public class AndExpression extends BinaryExpression {
    public AndExpression(int where, Expression left, Expression right) {
	super(AND, where, Type.tBoolean, left, right);
    }

    /**
     * The right operand is tested only when the left one is true.
     */
    void codeBranch(Environment env, Context ctx, Assembler asm, Label lbl, boolean whenTrue) {
	if (whenTrue) {
	    // If left is false, control jumps past right; only when left is true does right decide
	    // whether to go to lbl.
	    Label skip = new Label();
	    left.codeBranch(env, ctx, asm, skip, false);
	    right.codeBranch(env, ctx, asm, lbl, true);
	    asm.add(skip);
	} else {
	    // Either operand being false is enough to reach lbl.
	    left.codeBranch(env, ctx, asm, lbl, false);
	    right.codeBranch(env, ctx, asm, lbl, false);
	}
    }

    /**
     * right is checked from where left is true; the whole is false where either is.
     */
    public void checkCondition(Environment env, Context ctx, long vset, Hashtable exp,
			       ConditionVars cvars) {
	left.checkCondition(env, ctx, vset, exp, cvars);
	left = convert(env, ctx, Type.tBoolean, left);
	// Saved because checking right overwrites cvars.
	long vsFalse = cvars.vsFalse;
	// right runs only when left is true, so it starts from the variables that left assigns when
	// true.
	right.checkCondition(env, ctx, cvars.vsTrue, exp, cvars);
	right = convert(env, ctx, Type.tBoolean, right);
	// False through either path: only the variables assigned on both false paths are definitely
	// assigned.
	cvars.vsFalse &= vsFalse;
    }

    public long checkValue(Environment env, Context ctx, long vset, Hashtable exp) {
	ConditionVars cvars = checkCondition(env, ctx, vset, exp);
	// As a value both outcomes are possible, so only the variables assigned either way count.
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
	    // false && x drops x whole, so none of its side effects run, as with short-circuiting.
	    return left.equals(1) ? right : left;
	}
	// x && false is kept, because x must still be evaluated.
	return right.equals(1) ? left : this;
    }
}
