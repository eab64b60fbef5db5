/*
 * Carries a for loop through checking, inlining and code generation. Checking follows which local
 * variables are assigned on each path through init, condition, body and increment. It reads the
 * loop context's break and continue variable sets to find what holds after the loop. Inlining
 * rewrites each part in one loop context. Code generation emits init, then the body and increment,
 * with the test placed at the bottom and reached by an initial jump; it places the loop context's
 * continue and break labels.
 */
package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.asm.Label;

/**
 * for (init cond; inc) body: init is a declaration or an expression statement, and any part
 * may be null.
 */
public class ForStatement extends Statement {
    Statement init;
    Expression cond;
    Expression inc;
    Statement body;

    public ForStatement(int where, Statement init, Expression cond, Expression inc,
			Statement body) {
	super(FOR, where);
	this.init = init;
	this.cond = cond;
	this.inc = inc;
	this.body = body;
    }

    /**
     * init declares in the loop's scope; without a condition the loop ends only by a break.
     */
    long check(Environment env, Context ctx, long vset, Hashtable exp) {
	vset = reach(env, vset);
	CheckContext newctx = new CheckContext(ctx, this);
	if (init != null) {
	    vset = init.check(env, newctx, vset, exp);
	}
	ConditionVars cvars = new ConditionVars();
	if (cond != null) {
	    cond.checkCondition(env, newctx, vset, exp, cvars);
	    cond = convert(env, newctx, Type.tBoolean, cond);
	} else {
	    // With no condition the body is always entered and the test never exits, so the false side
	    // is DEAD_END and the loop leaves only by a break.
	    cvars.vsTrue = vset;
	    cvars.vsFalse = Context.DEAD_END;
	}
	vset = (body == null) ? cvars.vsTrue : body.check(env, newctx, cvars.vsTrue, exp);
	if (inc != null) {
	    // The increment runs after the body ends normally or continues, so it starts from what
	    // both paths assigned, with the sign bit cleared; its result does not feed the state after
	    // the loop.
	    inc.check(env, newctx, (vset & newctx.vsContinue) & Long.MAX_VALUE, exp);
	}
	// A variable counts as assigned after the loop only if every break and the false condition all
	// assign it; one set only inside the body does not qualify.
	return ctx.removeAdditionalVars(newctx.vsBreak & cvars.vsFalse);
    }

    public Statement inline(Environment env, Context ctx) {
	Context newctx = new Context(ctx, this);
	if (init != null) {
	    init = init.inline(env, newctx);
	}
	if (cond != null) {
	    cond = cond.inlineValue(env, newctx);
	}
	if (inc != null) {
	    inc = inc.inline(env, newctx);
	}
	if (body != null) {
	    body = body.inline(env, newctx);
	}
	return this;
    }

    public Statement getInit() {
	return init;
    }

    public Expression getCond() {
	return cond;
    }

    public Expression getInc() {
	return inc;
    }

    public Statement getBody() {
	return body;
    }

    public void print(SourcePrintStream out) {
	super.print(out);
	out.print("for (");
	IfStatement.printBody(out, init);
	Expression.print(out, cond, (cond == null) ? "" : " ", ";");
	Expression.print(out, inc, (inc == null) ? "" : " ", ") ");
	IfStatement.printBody(out, body);
    }

    public void traverse(SyntaxWalker sw) {
	init = sw.follow(init);
	cond = sw.follow(cond);
	inc = sw.follow(inc);
	body = sw.follow(body);
    }

    public Expression constructor() {
	return super.constructor(makeConstructorCall(new Expression[] { IntExpression.zero,
	    make(init), make(cond), make(inc), make(body) }));
    }

    /**
     * The initialization, then a jump to the test at the bottom, which goes back to the body
     * while the condition holds (always, without one).
     */
    public void code(Environment env, Context ctx, Assembler asm) {
	CodeContext newctx = new CodeContext(ctx, this);
	if (init != null) {
	    init.code(env, newctx, asm);
	}
	Label top = new Label();
	Label test = new Label();
	// Jumping to the test first lets a condition that is false on entry skip the body, while each
	// later pass costs one conditional branch at the bottom.
	asm.add(where, opc_goto, test);
	asm.add(top);
	if (body != null) {
	    body.code(env, newctx, asm);
	}
	// A continue lands here, so the increment still runs before the next test.
	asm.add(newctx.contLabel);
	if (inc != null) {
	    inc.code(env, newctx, asm);
	}
	asm.add(test);
	if (cond != null) {
	    // Jumps back to top while the condition is true and otherwise falls through to breakLabel;
	    // for (i = 0; i < n; i++) becomes store 0, goto test, body, i++, then test i < n and jump
	    // to top.
	    cond.codeBranch(env, newctx, asm, top, true);
	} else {
	    asm.add(where, opc_goto, top);
	}
	asm.add(newctx.breakLabel);
    }
}
