package oracle.aurora.ncomp.tree;

/**
 * Statements that stand in a block as if they were written there one by one: a block that
 * takes a splicer takes its statements instead of it.
 */
public class CompoundStatementSplicer extends CompoundStatement {
    public CompoundStatementSplicer(int where, Statement args[]) {
	super(where, args);
    }

    /**
     * Only this flag sets a splicer apart from a plain CompoundStatement.
     */
    public boolean isSplicer() {
	return true;
    }
}
