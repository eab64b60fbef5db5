package oracle.aurora.ncomp.tree;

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
}
