package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * try body catch ...: args are the CatchStatements.
 */
public class TryStatement extends Statement {
    Statement body;
    Statement args[];

    public TryStatement(int where, Statement body, Statement args[]) {
	super(TRY, where);
	this.body = body;
	this.args = args;
    }

    public void print(SourcePrintStream out) {
	super.print(out);
	out.print("try ");
	IfStatement.printBody(out, body);
	for (int i = 0 ; (args != null) && (i < args.length) ; i++) {
	    out.print(" ");
	    args[i].print(out);
	}
    }

    /**
     * The copy has its own array of the same clauses, so a walker can replace them in it.
     */
    public Object clone() {
	TryStatement s = (TryStatement)super.clone();
	if (args != null) {
	    s.args = (Statement[])args.clone();
	}
	return s;
    }

    public void traverse(SyntaxWalker sw) {
	body = sw.follow(body);
	if (args != null) {
	    args = sw.follow(args);
	}
    }

    public Expression constructor() {
	return super.constructor(makeConstructorCall(IntExpression.zero, make(body), make(args)));
    }
}
