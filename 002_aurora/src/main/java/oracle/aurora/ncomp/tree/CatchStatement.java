package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;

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

    /**
     * The exception variable that checking declared (its number is its slot).
     */
    LocalField field;

    public LocalField getField() {
	return field;
    }

    /**
     * Declare the exception variable, of the Throwable class that texpr names, in a scope of
     * its own, and check the body.
     */
    long checkCatch(Environment env, Context ctx, long vset, Hashtable exp) {
	Type t = texpr.toType(env, ctx);
	// texpr is replaced by the resolved type, so catches and checkThrown read it through getType.
	texpr = new TypeExpression(texpr.getWhere(), t);
	try {
	    if (!t.isType(TC_CLASS) || !env.getClassDefinition(t.getClassName()).subClassOf(
		    env, env.getClassDeclaration(Context.idJavaLangThrowable))) {
		// A type that failed to resolve was already reported, so no second error is given.
		if (t != Type.tError) {
		    env.error(where, "catch.not.throwable", t);
		}
	    }
	} catch (ClassNotFound e) {
	    env.error(where, "class.not.found", e.name, opNames[op]);
	}
	Context newctx = new Context(ctx, this);
	field = new LocalField(where, ctx.getField().getClassDefinition(), 0, t, id);
	newctx.declare(env, field);
	// The exception variable is always assigned on entry to the handler, so its bit is set before
	// the body is checked.
	vset |= Context.bit(field.getNumber());
	return ctx.removeAdditionalVars(body.check(env, newctx, vset, exp));
    }

    /**
     * Does the clause catch exceptions of class c?
     */
    boolean catches(Environment env, ClassDeclaration c) throws ClassNotFound {
	Type t = texpr.getType();
	// True when c's class is a subclass of the caught class, so a clause for Exception catches an
	// IOException.
	return t.isType(TC_CLASS)
	    && c.getClassDefinition(env).subClassOf(env, env.getClassDeclaration(t.getClassName()));
    }

    /**
     * A clause of a class of checked exceptions (not Exception or Throwable, which hold the
     * unchecked ones) must catch one that the body may throw, a subclass or superclass of it.
     */
    void checkThrown(Environment env, Hashtable thrown) {
	Type t = texpr.getType();
	try {
	    // No check is made for a type that is not a class, or after an error in the body put
	    // tError among the thrown.
	    if (!t.isType(TC_CLASS) || thrown.containsKey(Type.tError)) {
		return;
	    }
	    ClassDeclaration c = env.getClassDeclaration(t.getClassName());
	    ClassDefinition d = c.getClassDefinition(env);
	    // Unchecked classes, and superclasses of RuntimeException such as Exception and Throwable,
	    // may be caught without anything being thrown.
	    if (!Context.mustBeDeclared(env, c) || env.getClassDefinition(
		    Context.idJavaLangRuntimeException).subClassOf(env, c)) {
		return;
	    }
	    for (java.util.Enumeration e = thrown.keys() ; e.hasMoreElements() ; ) {
		ClassDeclaration x = (ClassDeclaration)e.nextElement();
		// Either direction matches: a clause for IOException accepts a thrown
		// FileNotFoundException, and the reverse.
		if (x.getClassDefinition(env).subClassOf(env, c) || d.subClassOf(env, x)) {
		    return;
		}
	    }
	    env.error(where, "catch.not.thrown", c.getName());
	} catch (ClassNotFound e) {
	    // reported when the clause was checked
	}
    }

    long check(Environment env, Context ctx, long vset, Hashtable exp) {
	// A catch clause outside a try is an error; the try checks its clauses through checkCatch.
	env.error(where, "catch.without.try");
	return vset;
    }

    public Statement inline(Environment env, Context ctx) {
	body = body.inline(env, new Context(ctx, this));
	return this;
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

    /**
     * The handler: the exception goes into the variable, and the body follows.
     */
    public void code(Environment env, Context ctx, Assembler asm) {
	CodeContext newctx = new CodeContext(ctx, this);
	// The variable is declared again in the code context so the body uses the same slot.
	newctx.declare(env, field);
	// At handler entry the exception is on the stack, so it is stored into the variable before the
	// body runs.
	asm.add(where, opc_astore, Integer.valueOf(field.getNumber()));
	body.code(env, newctx, asm);
    }
}
