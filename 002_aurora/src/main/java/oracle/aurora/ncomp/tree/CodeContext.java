package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.asm.Label;

/**
 * A scope while generating code: where a break and a continue out of it go. For a finally
 * statement, contLabel is the subroutine of the finally block; a synchronized statement
 * keeps its lock in a local variable. Both keep two words where a return out of them keeps
 * the value while the finally blocks run and the locks are released.
 */
public class CodeContext extends Context {
    public Label breakLabel = new Label();
    public Label contLabel = new Label();
    /**
     * -1 means no slot has been taken yet.
     */
    int lockVar = -1;
    int returnVar = -1;

    public CodeContext(Context ctx, Statement stat) {
	super(ctx, stat);
    }

    /**
     * Take n words of local variables in this scope; the first one's number is returned.
     */
    int newVar(int n) {
	// Example: with varNumber 5, newVar(2) returns 5, and the next call takes 7.
	int v = varNumber;
	varNumber += n;
	return v;
    }

    /**
     * Leave the scopes from ctx out to target (out of the method when null): call each
     * finally block and release each lock on the way.
     */
    static void codeExits(Assembler asm, int where, Context ctx, Context target) {
	// The walk goes from the innermost scope outward, so a finally inside a synchronized block
	// runs before that block's lock is released.
	for (Context c = ctx ; (c != null) && (c != target) ; c = c.prev) {
	    if (!(c instanceof CodeContext)) {
		continue;
	    }
	    if (c.node instanceof FinallyStatement) {
		// jsr calls the finally subroutine, which comes back here so the exit can go on.
		asm.add(where, opc_jsr, ((CodeContext)c).contLabel);
	    } else if (c.node instanceof SynchronizedStatement) {
		asm.add(where, opc_aload, Integer.valueOf(((CodeContext)c).lockVar));
		asm.add(where, opc_monitorexit);
	    }
	}
    }

    /**
     * The outermost finally or synchronized scope around ctx, or null.
     */
    static CodeContext getExitScope(Context ctx) {
	CodeContext found = null;
	for (Context c = ctx ; c != null ; c = c.prev) {
	    // found is overwritten at each match, so the last match, the outermost one, is kept.
	    if ((c instanceof CodeContext) && ((c.node instanceof FinallyStatement)
					       || (c.node instanceof SynchronizedStatement))) {
		found = (CodeContext)c;
	    }
	}
	return found;
    }
}
