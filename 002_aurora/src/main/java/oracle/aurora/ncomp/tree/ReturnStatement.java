package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * return; or return expr;
 */
public class ReturnStatement extends Statement {
    Expression expr;

    public ReturnStatement(int where, Expression expr) {
	super(RETURN, where);
	this.expr = expr;
    }

    public Expression getExpr() {
	return expr;
    }

    public void print(SourcePrintStream out) {
	super.print(out);
	Expression.print(out, expr, (expr == null) ? "return" : "return ", ";");
    }

    public void traverse(SyntaxWalker sw) {
	expr = sw.follow(expr);
    }

    public Expression constructor() {
	return super.constructor(makeConstructorCall(IntExpression.zero, make(expr)));
    }
}
