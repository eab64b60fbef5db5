/*
 * Checks and generates a break. Checking finds the target scope with getTarget and narrows that
 * scope's vsBreak by the variables assigned here. Code generation runs the exits between here and
 * the target, then jumps to its break label.
 */
package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;

/**
 * break; or break label;: leaves the loop, the switch or the labelled statement.
 */
public class BreakStatement extends Statement {
    Identifier lbl;

    public BreakStatement(int where, Identifier lbl) {
	super(BREAK, where);
	this.lbl = lbl;
    }

    /**
     * The loop, switch or labelled statement left gets the variables assigned here.
     */
    long check(Environment env, Context ctx, long vset, Hashtable exp) {
	vset = reach(env, vset);
	Context target = ctx.getTarget(lbl, false, Context.class);
	if (target == null) {
	    if (lbl == null) {
		env.error(where, "invalid.break");
	    } else {
		env.error(where, "label.not.found", lbl);
	    }
	} else if (target instanceof CheckContext) {
	    ((CheckContext)target).vsBreak &= vset;
	}
	// Nothing after a break is reached on this path, whether or not a target was found.
	return Context.DEAD_END;
    }

    public void print(SourcePrintStream out) {
	super.print(out);
	out.print("break");
	if (lbl != null) {
	    out.print(" ");
	    out.print(lbl);
	}
	out.print(";");
    }

    public void traverse(SyntaxWalker sw) {
	lbl = sw.follow(lbl);
    }

    public Expression constructor() {
	return super.constructor(makeConstructorCall(IntExpression.zero, make(lbl)));
    }

    public void code(Environment env, Context ctx, Assembler asm) {
	CodeContext target = (CodeContext)ctx.getTarget(lbl, false, CodeContext.class);
	// Each finally block and lock between here and the target is exited before the jump, so no
	// lock stays held and no finally block is skipped.
	CodeContext.codeExits(asm, where, ctx, target);
	asm.add(where, opc_goto, target.breakLabel);
    }
}
