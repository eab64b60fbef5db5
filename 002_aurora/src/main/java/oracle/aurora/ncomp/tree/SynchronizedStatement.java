package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * synchronized (expr) body: body runs holding the lock of expr's object.
 */
public class SynchronizedStatement extends Statement {
    Expression expr;
    Statement body;

    public SynchronizedStatement(int where, Expression expr, Statement body) {
	super(SYNCHRONIZED, where);
	this.expr = expr;
	this.body = body;
    }

    public void print(SourcePrintStream out) {
	super.print(out);
	Expression.print(out, expr, "synchronized (", ") ");
	IfStatement.printBody(out, body);
    }

    public void traverse(SyntaxWalker sw) {
	expr = sw.follow(expr);
	body = sw.follow(body);
    }

    public Expression constructor() {
	return super.constructor(makeConstructorCall(IntExpression.zero, make(expr), make(body)));
    }
}
