/*
 * Checks and compiles a do-while loop. Checking runs the body in a CheckContext, which gathers the
 * vsets of the continues and breaks that target the loop. The condition is checked with what holds
 * both at the end of the body and at every continue. After the loop, a variable counts as assigned
 * only if it is assigned at every break and when the condition is false. The code is laid out as
 * top, body, continue label, a branch back to top, and break label.
 */
package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.asm.Label;

/**
 * do body while (cond);
 */
public class DoStatement extends Statement {
    Statement body;
    Expression cond;

    public DoStatement(int where, Statement body, Expression cond) {
	super(DO, where);
	this.body = body;
	this.cond = cond;
    }

    /**
     * The body runs first; the condition follows its end and every continue.
     */
    long check(Environment env, Context ctx, long vset, Hashtable exp) {
	vset = reach(env, vset);
	CheckContext newctx = new CheckContext(ctx, this);
	if (body != null) {
	    vset = body.check(env, newctx, vset, exp);
	}
	// A body that ends in DEAD_END, for example one that ends with continue, leaves only
	// vsContinue in force.
	ConditionVars cvars = cond.checkCondition(env, newctx, vset & newctx.vsContinue, exp);
	cond = convert(env, newctx, Type.tBoolean, cond);
	// This drops the bits of variables declared inside the body, which were numbered from ctx's
	// varNumber on.
	return ctx.removeAdditionalVars(newctx.vsBreak & cvars.vsFalse);
    }

    public Statement inline(Environment env, Context ctx) {
	Context newctx = new Context(ctx, this);
	if (body != null) {
	    body = body.inline(env, newctx);
	}
	cond = cond.inlineValue(env, newctx);
	return this;
    }

    public void print(SourcePrintStream out) {
	super.print(out);
	out.print("do ");
	IfStatement.printBody(out, body);
	Expression.print(out, cond, " while (", ");");
    }

    public void traverse(SyntaxWalker sw) {
	body = sw.follow(body);
	cond = sw.follow(cond);
    }

    public Expression constructor() {
	return super.constructor(makeConstructorCall(IntExpression.zero, make(body), make(cond)));
    }

    public void code(Environment env, Context ctx, Assembler asm) {
	CodeContext newctx = new CodeContext(ctx, this);
	Label top = new Label();
	asm.add(top);
	if (body != null) {
	    body.code(env, newctx, asm);
	}
	// Placing the continue label after the body makes a continue test the condition again instead
	// of restarting the body.
	asm.add(newctx.contLabel);
	// A true condition jumps back to top; a false one falls through to the break label.
	cond.codeBranch(env, newctx, asm, top, true);
	asm.add(newctx.breakLabel);
    }
}
