package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * One variable of a declaration: its name, "name = init", or "name[] = init" (see
 * DeclarationStatement).
 */
public class VarDeclarationStatement extends Statement {
    Expression expr;

    public VarDeclarationStatement(int where, Expression expr) {
	super(VARDECLARATION, where);
	this.expr = expr;
    }

    public Expression getExpr() {
	return expr;
    }

    public void setExpr(Expression expr) {
	this.expr = expr;
    }

    public void print(SourcePrintStream out) {
	super.print(out);
	Expression.print(out, expr, "", "");
    }

    public void traverse(SyntaxWalker sw) {
	expr = sw.follow(expr);
    }

    public Expression constructor() {
	return super.constructor(makeConstructorCall(IntExpression.zero, make(expr)));
    }
}
