/*
 * Exec method for compound statements: follows each contained statement in order through the
 * walker.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;

public class ExecEvalWalkerCompoundStatement extends ExecMethod  {

/* ctor */
    public ExecEvalWalkerCompoundStatement() {
	setSpecializers(new String[] {
	    "oracle.aurora.ncomp.tree.CompoundStatement"
	});
    }

    public Statement run( EvalWalker w,  Syntax form)  {

    // walk down list of Statement
	Statement result = null;
	EvalWalker _rte_evalWalker =  w;
	Statement[] _rte_decls = ((CompoundStatement) form).getStatements();
	for(int _rte_index = 0; _rte_index < _rte_decls.length; _rte_index++) {
	    Statement _rte_next = _rte_decls[_rte_index];
	    // result keeps only the value of the most recently followed statement.
	    result = (Statement) _rte_evalWalker.follow(_rte_next);
	    Statement _rte_test = _rte_next;
	    // Stopping after a return statement skips the remaining statements, and the value the
	    // walker gave for the return becomes the block's result.
	    if (_rte_test != null && _rte_test instanceof ReturnStatement)  {
		ReturnStatement rve = (ReturnStatement) _rte_test;
		break;
	    }
	}
	// An empty block yields null.
	return (Statement) result;
	
    } /* end run */

}
