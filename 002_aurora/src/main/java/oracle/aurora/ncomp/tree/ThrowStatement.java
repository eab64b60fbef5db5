/*
 * A throw statement: check requires a Throwable value and records its class among the exceptions
 * that the enclosing code may throw, and code evaluates the value and emits athrow.
 */
package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;

/**
 * throw expr;
 */
public class ThrowStatement extends Statement {
    Expression expr;

    public ThrowStatement(int where, Expression expr) {
	super(THROW, where);
	this.expr = expr;
    }

    /**
     * The value is a Throwable, whose class is added to the exceptions thrown (exp).
     */
    long check(Environment env, Context ctx, long vset, Hashtable exp) {
	vset = reach(env, vset);
	vset = expr.checkValue(env, ctx, vset, exp);
	Type t = expr.type;
	if (t == Type.tError) {
	    // An erroneous value was reported already; stopping here avoids a second message, and the
	    // statement still ends its path.
	    return Context.DEAD_END;
	}
	try {
	    // Arrays and primitives give no class declaration, so they fall into the not-throwable
	    // report.
	    ClassDeclaration c = t.isType(TC_CLASS)
		? env.getClassDeclaration(t.getClassName()) : null;
	    if ((c == null) || !c.getClassDefinition(env).subClassOf(
		    env, env.getClassDeclaration(Context.idJavaLangThrowable))) {
		env.error(where, "throw.not.throwable", t);
	    } else if (!exp.containsKey(c)) {
		// Only the first throw of a class is kept as its source in exp.
		exp.put(c, this);
	    }
	} catch (ClassNotFound e) {
	    env.error(where, "class.not.found", e.name, opNames[op]);
	}
	// After a throw nothing runs, even when its type is wrong.
	return Context.DEAD_END;
    }

    public Statement inline(Environment env, Context ctx) {
	expr = expr.inlineValue(env, ctx);
	return this;
    }

    public void print(SourcePrintStream out) {
	super.print(out);
	Expression.print(out, expr, (expr == null) ? "throw" : "throw ", ";");
    }

    public void traverse(SyntaxWalker sw) {
	expr = sw.follow(expr);
    }

    public Expression constructor() {
	return super.constructor(makeConstructorCall(IntExpression.zero, make(expr)));
    }

    public void code(Environment env, Context ctx, Assembler asm) {
	expr.codeValue(env, ctx, asm);
	asm.add(where, opc_athrow);
    }
}
