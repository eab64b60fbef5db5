package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * catch (type id) body, a clause of a TryStatement.
 */
public class CatchStatement extends Statement {
    Expression texpr;
    Identifier id;
    Statement body;

    public CatchStatement(int where, Expression texpr, Identifier id, Statement body) {
	super(CATCH, where);
	this.texpr = texpr;
	this.id = id;
	this.body = body;
    }

    public void print(SourcePrintStream out) {
	super.print(out);
	Expression.print(out, texpr, "catch (", " ");
	out.print(id);
	out.print(") ");
	IfStatement.printBody(out, body);
    }

    public void traverse(SyntaxWalker sw) {
	texpr = sw.follow(texpr);
	id = sw.follow(id);
	body = sw.follow(body);
    }

    public Expression constructor() {
	return super.constructor(makeConstructorCall(new Expression[] { IntExpression.zero,
	    make(texpr), make(id), make(body) }));
    }
}
