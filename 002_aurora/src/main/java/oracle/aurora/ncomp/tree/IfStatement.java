/*
 * Represents an if statement through the compiler's passes. check tracks which variables are
 * definitely assigned along each branch. inline and traverse replace the parts in place, print
 * writes source text, and code emits the conditional jumps. ifTrue and ifFalse may each be null,
 * and every pass tests for that before using them.
 */
package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.asm.Label;

/**
 * if (cond) ifTrue else ifFalse; ifFalse may be null.
 */
public class IfStatement extends Statement {
    Expression cond;
    Statement ifTrue;
    Statement ifFalse;

    public IfStatement(int where, Expression cond, Statement ifTrue, Statement ifFalse) {
	super(IF, where);
	this.cond = cond;
	this.ifTrue = ifTrue;
	this.ifFalse = ifFalse;
    }

    /**
     * Each branch is checked from where the condition takes it, as reachable even when the
     * condition is constant; after the if, the variables that both assign are assigned.
     */
    long check(Environment env, Context ctx, long vset, Hashtable exp) {
	vset = reach(env, vset);
	// The condition splits vset into the set that holds when it is true and the set that holds
	// when it is false; convert then reports a condition that is not boolean.
	ConditionVars cvars = cond.checkCondition(env, ctx, vset, exp);
	cond = convert(env, ctx, Type.tBoolean, cond);
	// Masking clears the sign bit of each set before its branch is checked.
	long vsTrue = cvars.vsTrue & Long.MAX_VALUE;
	long vsFalse = cvars.vsFalse & Long.MAX_VALUE;
	if (ifTrue != null) {
	    vsTrue = ifTrue.check(env, ctx, vsTrue, exp);
	}
	if (ifFalse != null) {
	    vsFalse = ifFalse.check(env, ctx, vsFalse, exp);
	}
	// Without an else, vsFalse stays the set the condition leaves when false. So after if (c) x =
	// 1; x counts as assigned only if c itself assigns it when false.
	return ctx.removeAdditionalVars(vsTrue & vsFalse);
    }

    public Statement inline(Environment env, Context ctx) {
	cond = cond.inlineValue(env, ctx);
	if (ifTrue != null) {
	    ifTrue = ifTrue.inline(env, ctx);
	}
	if (ifFalse != null) {
	    ifFalse = ifFalse.inline(env, ctx);
	}
	return this;
    }

    public Expression getCond() {
	return cond;
    }

    public Statement getIfTrue() {
	return ifTrue;
    }

    public Statement getIfFalse() {
	return ifFalse;
    }

    public void setIfFalse(Statement ifFalse) {
	this.ifFalse = ifFalse;
    }

    public void print(SourcePrintStream out) {
	super.print(out);
	Expression.print(out, cond, "if (", ") ");
	printBody(out, ifTrue);
	if (ifFalse != null) {
	    out.print(" else ");
	    ifFalse.print(out);
	}
    }

    /**
     * A missing body is the empty statement.
     */
    static void printBody(SourcePrintStream out, Statement body) {
	if (body == null) {
	    out.print(";");
	} else {
	    body.print(out);
	}
    }

    public void traverse(SyntaxWalker sw) {
	cond = sw.follow(cond);
	ifTrue = sw.follow(ifTrue);
	ifFalse = sw.follow(ifFalse);
    }

    public Expression constructor() {
	return super.constructor(makeConstructorCall(new Expression[] { IntExpression.zero,
	    make(cond), make(ifTrue), make(ifFalse) }));
    }

    public void code(Environment env, Context ctx, Assembler asm) {
	Label l1 = new Label();
	// Jumps to l1 when the condition is false, so the true branch falls through. With an else, the
	// goto to l2 skips the else after the true branch, and l1 marks where the else starts.
	cond.codeBranch(env, ctx, asm, l1, false);
	if (ifTrue != null) {
	    ifTrue.code(env, ctx, asm);
	}
	if (ifFalse != null) {
	    Label l2 = new Label();
	    asm.add(where, opc_goto, l2);
	    asm.add(l1);
	    ifFalse.code(env, ctx, asm);
	    asm.add(l2);
	} else {
	    asm.add(l1);
	}
    }
}
