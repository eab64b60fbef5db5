/*
 * A return statement: check matches its value to the current method's return type and converts it,
 * and code pushes the value, runs the exit code of enclosing scopes, then emits the typed return.
 */
package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;

/**
 * return; or return expr;
 */
public class ReturnStatement extends Statement {
    Expression expr;

    public ReturnStatement(int where, Expression expr) {
	super(RETURN, where);
	this.expr = expr;
    }

    /**
     * A method returns a value of its return type, converted to it; a void method, a
     * constructor and a static initializer return none.
     */
    long check(Environment env, Context ctx, long vset, Hashtable exp) {
	vset = reach(env, vset);
	FieldDefinition f = ctx.getField();
	// Constructors and anything that is not a method count as void, so any value given to them is
	// reported.
	Type t = (f.isMethod() && !f.isConstructor()) ? f.getType().getReturnType() : Type.tVoid;
	if (f.getName() == idClassInit) {
	    env.error(where, "return.inside.static.initializer");
	}
	if (expr != null) {
	    vset = expr.checkValue(env, ctx, vset, exp);
	    if (f.isConstructor()) {
		env.error(where, "return.with.value.constr", f);
	    } else if (t == Type.tVoid) {
		env.error(where, "return.with.value", f);
	    } else {
		expr = convert(env, ctx, t, expr);
	    }
	} else if (t != Type.tVoid) {
	    env.error(where, "return.without.value", f);
	}
	// A return never completes normally; DEAD_END makes the next statement report itself
	// unreachable.
	return Context.DEAD_END;
    }

    public Statement inline(Environment env, Context ctx) {
	if (expr != null) {
	    expr = expr.inlineValue(env, ctx);
	}
	return this;
    }

    public Expression getExpr() {
	return expr;
    }

    public void print(SourcePrintStream out) {
	super.print(out);
	Expression.print(out, expr, (expr == null) ? "return" : "return ", ";");
    }

    public void traverse(SyntaxWalker sw) {
	expr = sw.follow(expr);
    }

    public Expression constructor() {
	return super.constructor(makeConstructorCall(IntExpression.zero, make(expr)));
    }

    /**
     * Out of finally blocks and synchronized statements, the value waits in a local variable
     * while they are left.
     */
    public void code(Environment env, Context ctx, Assembler asm) {
	Type t = ctx.getField().getType().getReturnType();
	if (expr != null) {
	    expr.codeValue(env, ctx, asm);
	    Expression.codeConversion(asm, where, expr.type, t);
	}
	CodeContext exit = CodeContext.getExitScope(ctx);
	if (exit != null) {
	    // The slot reserved by the exit scope; SynchronizedStatement reserves two slots for it, so
	    // a long or double fits.
	    Integer var = Integer.valueOf(exit.returnVar);
	    if (expr != null) {
		// istore plus the type's offset picks the matching typed store; the value is kept aside
		// while the exit code runs, then reloaded.
		asm.add(where, opc_istore + t.getTypeCodeOffset(), var);
	    }
	    CodeContext.codeExits(asm, where, ctx, null);
	    if (expr != null) {
		asm.add(where, opc_iload + t.getTypeCodeOffset(), var);
	    }
	}
	// A bare return uses plain return; otherwise the offset from ireturn picks the return
	// instruction for type t.
	asm.add(where, (expr == null) ? opc_return : opc_ireturn + t.getTypeCodeOffset());
    }
}
