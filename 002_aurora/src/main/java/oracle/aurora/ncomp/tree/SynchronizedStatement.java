package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.asm.TryData;
import oracle.aurora.ncomp.asm.CatchData;

/**
 * synchronized (expr) body: body runs holding the lock of expr's object.
 */
public class SynchronizedStatement extends Statement {
    Expression expr;
    Statement body;

    public SynchronizedStatement(int where, Expression expr, Statement body) {
	super(SYNCHRONIZED, where);
	this.expr = expr;
	this.body = body;
    }

    /**
     * The lock is an object.
     */
    long check(Environment env, Context ctx, long vset, Hashtable exp) {
	vset = reach(env, vset);
	vset = expr.checkValue(env, ctx, vset, exp);
	// Only class and array values can be locked. An error type was already reported.
	if (!expr.type.inMask((1 << TC_CLASS) | (1 << TC_ARRAY)) && (expr.type != Type.tError)) {
	    env.error(where, "incompatible.type", opNames[op], expr.type, Type.tObject);
	}
	CheckContext newctx = new CheckContext(ctx, this);
	vset = body.check(env, newctx, vset, exp);
	return ctx.removeAdditionalVars(vset & newctx.vsBreak);
    }

    public Statement inline(Environment env, Context ctx) {
	expr = expr.inlineValue(env, ctx);
	body = body.inline(env, new Context(ctx, this));
	return this;
    }

    public void print(SourcePrintStream out) {
	super.print(out);
	Expression.print(out, expr, "synchronized (", ") ");
	IfStatement.printBody(out, body);
    }

    public void traverse(SyntaxWalker sw) {
	expr = sw.follow(expr);
	body = sw.follow(body);
    }

    public Expression constructor() {
	return super.constructor(makeConstructorCall(IntExpression.zero, make(expr), make(body)));
    }

    /**
     * The lock is entered and kept in a local variable; it is released at the end of the
     * body, by each break, continue and return out of it, and by a handler of any exception,
     * which throws the exception again.
     */
    public void code(Environment env, Context ctx, Assembler asm) {
	CodeContext newctx = new CodeContext(ctx, this);
	// The slot is recorded in lockVar so that exits out of the body can release the lock.
	Integer lock = Integer.valueOf(newctx.lockVar = newctx.newVar(1));
	Integer exc = Integer.valueOf(newctx.newVar(1));
	// Two slots are reserved so a long or double return value fits while the lock is released.
	newctx.returnVar = newctx.newVar(2);
	// The lock expression is coded in the outer context, before the lock is held.
	expr.codeValue(env, ctx, asm);
	// One copy of the object is stored for monitorexit. monitorenter takes the other.
	asm.add(where, opc_dup);
	asm.add(where, opc_astore, lock);
	asm.add(where, opc_monitorenter);
	// The try range starts after monitorenter, so this handler does not cover the lock expression.
	TryData td = asm.addTry(where);
	body.code(env, newctx, asm);
	asm.add(td.getEndLabel());
	asm.add(where, opc_aload, lock);
	asm.add(where, opc_monitorexit);
	asm.add(where, opc_goto, newctx.breakLabel);
	// A null type catches every exception, so the lock is released on any throw.
	CatchData cd = td.add(null);
	asm.add(cd.getLabel());
	asm.add(where, opc_astore, exc);
	asm.add(where, opc_aload, lock);
	asm.add(where, opc_monitorexit);
	asm.add(where, opc_aload, exc);
	asm.add(where, opc_athrow);
	asm.add(newctx.breakLabel);
    }
}
