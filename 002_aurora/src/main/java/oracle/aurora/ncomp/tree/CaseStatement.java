package oracle.aurora.ncomp.tree;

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
