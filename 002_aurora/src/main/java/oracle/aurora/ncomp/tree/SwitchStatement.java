package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * switch (expr) { body }: the body's statements are CaseStatements, each followed by the
 * statements it leads to.
 */
public class SwitchStatement extends NaryStatement {
    Expression expr;

    public SwitchStatement(int where, Expression expr, Statement args[]) {
	super(where, SWITCH, args);
	this.expr = expr;
    }

    protected void print_intro(SourcePrintStream out) {
	Expression.print(out, expr, "switch (", ") ");
    }

    public void traverse(SyntaxWalker sw) {
	expr = sw.follow(expr);
	super.traverse(sw);
    }

    public Expression constructor() {
	return super.constructor(makeConstructorCall(IntExpression.zero, make(expr), make(args)));
    }
}
