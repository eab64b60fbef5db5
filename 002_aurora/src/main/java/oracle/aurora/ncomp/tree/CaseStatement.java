package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * case expr: in a switch; without an expression, default:.
 */
public class CaseStatement extends Statement {
    Expression expr;

    public CaseStatement(int where, Expression expr) {
	super(CASE, where);
	this.expr = expr;
    }

    /**
     * A label stands only in a switch, which checks it.
     */
    long check(Environment env, Context ctx, long vset, Hashtable exp) {
	// A null expr is a default label. Both cases report the error and pass vset through unchanged,
	// so checking goes on.
	env.error(where, (expr == null) ? "default.without.switch" : "case.without.switch");
	return vset;
    }

    public void print(SourcePrintStream out) {
	super.print(out);
	if (expr == null) {
	    out.print("default:");
	} else {
	    Expression.print(out, expr, "case ", ":");
	}
    }

    public void traverse(SyntaxWalker sw) {
	expr = sw.follow(expr);
    }

    public Expression constructor() {
	return super.constructor(makeConstructorCall(IntExpression.zero, make(expr)));
    }
}
