package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;

/**
 * expr; an expression evaluated for its effect. Without an expression it is the empty
 * statement, which prints nothing inside a block.
 */
public class ExpressionStatement extends Statement {
    protected Expression expr;

    public ExpressionStatement(int where, Expression expr) {
	super(EXPRESSION, where);
	this.expr = expr;
    }

    long check(Environment env, Context ctx, long vset, Hashtable exp) {
	vset = reach(env, vset);
	return (expr == null) ? vset : expr.check(env, ctx, vset, exp);
    }

    public Statement inline(Environment env, Context ctx) {
	if (expr != null) {
	    expr = expr.inline(env, ctx);
	}
	return this;
    }

    public Expression getExpression() {
	return expr;
    }

    public boolean isVisible() {
	return expr != null;
    }

    public void print(SourcePrintStream out) {
	super.print(out);
	Expression.print(out, expr, "", ";");
    }

    public void traverse(SyntaxWalker sw) {
	expr = sw.follow(expr);
    }

    public Expression constructor() {
	return super.constructor(makeConstructorCall(IntExpression.zero, make(expr)));
    }

    /**
     * The empty statement has no expression, and no code.
     */
    public void code(Environment env, Context ctx, Assembler asm) {
	if (expr != null) {
	    expr.code(env, ctx, asm);
	}
    }
}
