package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * try body finally finalbody; when body is a TryStatement, its catch clauses come before
 * finally.
 */
public class FinallyStatement extends Statement {
    Statement body;
    Statement finalbody;

    public FinallyStatement(int where, Statement body, Statement finalbody) {
	super(FINALLY, where);
	this.body = body;
	this.finalbody = finalbody;
    }

    public void print(SourcePrintStream out) {
	super.print(out);
	if (!(body instanceof TryStatement)) {
	    out.print("try ");
	}
	IfStatement.printBody(out, body);
	out.print(" finally ");
	IfStatement.printBody(out, finalbody);
    }

    public void traverse(SyntaxWalker sw) {
	body = sw.follow(body);
	finalbody = sw.follow(finalbody);
    }

    public Expression constructor() {
	return super.constructor(makeConstructorCall(IntExpression.zero, make(body),
						     make(finalbody)));
    }
}
