package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.asm.TryData;
import oracle.aurora.ncomp.asm.CatchData;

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

    /**
     * The body, with a handler of any exception; the finally block is a subroutine that the
     * end of the body, the handler (before it throws again) and each break, continue and
     * return out of the body call. Its variables come after the exception, the return
     * address and a return value.
     */
    public void code(Environment env, Context ctx, Assembler asm) {
	CodeContext newctx = new CodeContext(ctx, this);
	Integer exc = Integer.valueOf(newctx.newVar(1));
	Integer ret = Integer.valueOf(newctx.newVar(1));
	newctx.returnVar = newctx.newVar(2);
	TryData td = asm.addTry(where);
	body.code(env, newctx, asm);
	asm.add(td.getEndLabel());
	asm.add(where, opc_jsr, newctx.contLabel);
	asm.add(where, opc_goto, newctx.breakLabel);
	CatchData cd = td.add(null);
	asm.add(cd.getLabel());
	asm.add(where, opc_astore, exc);
	asm.add(where, opc_jsr, newctx.contLabel);
	asm.add(where, opc_aload, exc);
	asm.add(where, opc_athrow);
	asm.add(newctx.contLabel);
	asm.add(where, opc_astore, ret);
	Context fctx = new Context(ctx, this);
	fctx.varNumber = newctx.varNumber;
	finalbody.code(env, fctx, asm);
	asm.add(where, opc_ret, ret);
	asm.add(newctx.breakLabel);
    }
}
