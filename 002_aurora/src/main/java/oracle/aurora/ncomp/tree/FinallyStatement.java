package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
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

    /**
     * The finally block is checked from the variables assigned before the try; the
     * statement ends where both the body and the finally block end.
     */
    long check(Environment env, Context ctx, long vset, Hashtable exp) {
	vset = reach(env, vset);
	long vs = body.check(env, new CheckContext(ctx, this), vset, exp);
	long vsFinal = finalbody.check(env, ctx, vset, exp);
	if (vsFinal == Context.DEAD_END) {
	    return vsFinal;
	}
	return ctx.removeAdditionalVars(vs | vsFinal);
    }

    public Statement inline(Environment env, Context ctx) {
	body = body.inline(env, new Context(ctx, this));
	finalbody = finalbody.inline(env, ctx);
	return this;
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
