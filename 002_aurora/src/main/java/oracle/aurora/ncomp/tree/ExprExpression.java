/*
 * Checks and simplifies an expression in parentheses. Each check method hands its work to the
 * inner expression and copies the inner type, so the parentheses change nothing in checking.
 * Inlining returns the inlined inner expression, which drops the parentheses from the tree.
 * Printing writes them back and prints the inner expression at the outermost level.
 */
package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * (right): an expression in parentheses, as written.
 */
public class ExprExpression extends UnaryExpression {
    public ExprExpression(int where, Expression right) {
	// The type stays tError until checking copies the inner type.
	super(EXPR, where, Type.tError, right);
    }

    public long checkValue(Environment env, Context ctx, long vset, Hashtable exp) {
	vset = right.checkValue(env, ctx, vset, exp);
	type = right.type;
	return vset;
    }

    public void checkCondition(Environment env, Context ctx, long vset, Hashtable exp,
			       ConditionVars cvars) {
	// The inner expression fills cvars directly, so its true and false vsets pass through
	// unchanged.
	right.checkCondition(env, ctx, vset, exp, cvars);
	type = right.type;
    }

    /**
     * A variable in parentheses is still the variable: (a) = b.
     */
    public long checkLHS(Environment env, Context ctx, long vset, Hashtable exp) {
	vset = right.checkLHS(env, ctx, vset, exp);
	type = right.type;
	return vset;
    }

    public long checkAssignOp(Environment env, Context ctx, long vset, Hashtable exp,
			      Expression outside) {
	vset = right.checkAssignOp(env, ctx, vset, exp, outside);
	type = right.type;
	return vset;
    }

    public Expression inlineLHS(Environment env, Context ctx) {
	return right.inlineLHS(env, ctx);
    }

    public Type toType(Environment env, Context ctx) {
	return right.toType(env, ctx);
    }

    /**
     * The parentheses go; a constant stays.
     */
    Expression eval() {
	// A non-constant keeps its parentheses node.
	return right.isConstant() ? right : this;
    }

    public Expression inlineValue(Environment env, Context ctx) {
	return right.inlineValue(env, ctx);
    }

    /**
     * What the parentheses hold stays together.
     */
    public Expression order() {
	// Returning this means no operator outside can be moved in among the operators inside.
	return this;
    }

    protected void print_unwrapped(SourcePrintStream out) {
	out.print("(");
	// Level 0 inside means the inner expression needs no parentheses of its own; (a + b) * c
	// prints a + b inside the written pair.
	print(out, right, 0);
	out.print(")");
    }
}
