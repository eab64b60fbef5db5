package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.java.Environment;

/**
 * { statements }: a block.
 */
public class CompoundStatement extends NaryStatement {
    public CompoundStatement(int where, Statement args[]) {
	super(where, STAT, args);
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
	asm.add(newctx.breakLabel);
    }
}
