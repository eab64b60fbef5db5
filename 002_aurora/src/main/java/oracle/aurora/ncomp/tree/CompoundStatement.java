package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.asm.Assembler;
import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;


/**
 * { statements }: a block.
 */
public class CompoundStatement extends NaryStatement {
    public CompoundStatement(int where, Statement args[]) {
	super(where, STAT, args);
    }

    /**
     * The statements in turn, in a scope of their own; a labelled block may be left by a
     * break.
     */
    long check(Environment env, Context ctx, long vset, Hashtable exp) {
	vset = reach(env, vset);
	CheckContext newctx = new CheckContext(ctx, this);
	for (int i = 0 ; i < args.length ; i++) {
	    // Null entries are skipped here, in inline and in code.
	    if (args[i] != null) {
		vset = args[i].check(env, newctx, vset, exp);
	    }
	}
	// vsBreak stays -1 without a break; a break out of the block narrows the result to the
	// variables that every exit assigns.
	return ctx.removeAdditionalVars(vset & newctx.vsBreak);
    }

    public Statement inline(Environment env, Context ctx) {
	Context newctx = new Context(ctx, this);
	for (int i = 0 ; i < args.length ; i++) {
	    if (args[i] != null) {
		args[i] = args[i].inline(env, newctx);
	    }
	}
	return this;
    }

    /**
     * A block shows when one of its statements does.
     */
    public boolean isVisible() {
	for (int i = 0 ; (args != null) && (i < args.length) ; i++) {
	    if ((args[i] != null) && args[i].isVisible()) {
		return true;
	    }
	}
	return false;
    }

    public Expression constructor() {
	return super.constructor(makeConstructorCall(IntExpression.zero, make(args)));
    }

    public void code(Environment env, Context ctx, Assembler asm) {
	CodeContext newctx = new CodeContext(ctx, this);
	for (int i = 0 ; i < args.length ; i++) {
	    if (args[i] != null) {
		args[i].code(env, newctx, asm);
	    }
	}
	// A break out of the block jumps here, after its last statement.
	asm.add(newctx.breakLabel);
    }
}
