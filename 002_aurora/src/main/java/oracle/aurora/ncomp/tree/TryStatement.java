package oracle.aurora.ncomp.tree;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.asm.TryData;
import oracle.aurora.ncomp.asm.CatchData;

/**
 * try body catch ...: args are the CatchStatements.
 */
public class TryStatement extends Statement {
    Statement body;
    Statement args[];

    public TryStatement(int where, Statement body, Statement args[]) {
	super(TRY, where);
	this.body = body;
	this.args = args;
    }

    /**
     * Each catch clause is checked from the variables assigned before the try, and takes
     * the exceptions of its class and subclasses that the body throws; the others go on. A
     * clause must catch an exception that the body may throw.
     */
    long check(Environment env, Context ctx, long vset, Hashtable exp) {
	vset = reach(env, vset);
	// The body's exceptions go into a table of their own. The catch clauses take theirs before the
	// rest are added to exp.
	Hashtable thrown = new Hashtable();
	long vs = body.check(env, new CheckContext(ctx, this), vset, thrown);
	for (int i = 0 ; (args != null) && (i < args.length) ; i++) {
	    // Each clause starts from vset, because the body may throw before it assigns anything. The
	    // try completes with only what every path assigns.
	    vs &= ((CatchStatement)args[i]).checkCatch(env, ctx, vset, exp);
	}
	for (java.util.Enumeration e = thrown.keys() ; e.hasMoreElements() ; ) {
	    Object x = e.nextElement();
	    // Keys that are not class declarations pass on to exp unchanged.
	    if (!(x instanceof ClassDeclaration)) {
		exp.put(x, thrown.get(x));
		continue;
	    }
	    ClassDeclaration c = (ClassDeclaration)x;
	    boolean caught = false;
	    try {
		// The first clause that catches the class ends the search.
		for (int i = 0 ; (args != null) && (i < args.length) && !caught ; i++) {
		    caught = ((CatchStatement)args[i]).catches(env, c);
		}
	    } catch (ClassNotFound ex) {
		env.error(where, "class.not.found", ex.name, opNames[op]);
	    }
	    // If exp already holds the class, it keeps the statement recorded first.
	    if (!caught && !exp.containsKey(c)) {
		exp.put(c, thrown.get(c));
	    }
	}
	// This runs after the loop, so each clause sees the full table of what the body throws.
	for (int i = 0 ; (args != null) && (i < args.length) ; i++) {
	    ((CatchStatement)args[i]).checkThrown(env, thrown);
	}
	return ctx.removeAdditionalVars(vs);
    }

    public Statement inline(Environment env, Context ctx) {
	body = body.inline(env, new Context(ctx, this));
	for (int i = 0 ; (args != null) && (i < args.length) ; i++) {
	    // Catch clauses are inlined in the outer context, not in the try's own context.
	    args[i] = args[i].inline(env, ctx);
	}
	return this;
    }

    public void print(SourcePrintStream out) {
	super.print(out);
	out.print("try ");
	IfStatement.printBody(out, body);
	for (int i = 0 ; (args != null) && (i < args.length) ; i++) {
	    out.print(" ");
	    args[i].print(out);
	}
    }

    /**
     * The copy has its own array of the same clauses, so a walker can replace them in it.
     */
    public Object clone() {
	TryStatement s = (TryStatement)super.clone();
	if (args != null) {
	    s.args = (Statement[])args.clone();
	}
	return s;
    }

    public void traverse(SyntaxWalker sw) {
	body = sw.follow(body);
	if (args != null) {
	    args = sw.follow(args);
	}
    }

    public Expression constructor() {
	return super.constructor(makeConstructorCall(IntExpression.zero, make(body), make(args)));
    }

    /**
     * The body, then a handler for each catch clause, of the class of its variable.
     */
    public void code(Environment env, Context ctx, Assembler asm) {
	CodeContext newctx = new CodeContext(ctx, this);
	TryData td = asm.addTry(where);
	body.code(env, newctx, asm);
	asm.add(td.getEndLabel());
	// A body that completes normally jumps over the handlers.
	asm.add(where, opc_goto, newctx.breakLabel);
	for (int i = 0 ; (args != null) && (i < args.length) ; i++) {
	    CatchStatement c = (CatchStatement)args[i];
	    // Each handler catches its clause's variable type. The handlers are added in source order.
	    CatchData cd = td.add(c.field.getType());
	    asm.add(cd.getLabel());
	    c.code(env, newctx, asm);
	    // Each handler ends by jumping past the handlers that follow it.
	    asm.add(where, opc_goto, newctx.breakLabel);
	}
	asm.add(newctx.breakLabel);
    }
}
