/*
 * Exec method for while statements: keeps following the condition and, each time it yields a true
 * BooleanExpression, follows the body.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.BooleanExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.WhileStatement;

public class ExecEvalWalkerWhileStatement extends ExecMethod  {

    public ExecEvalWalkerWhileStatement() {
	setSpecializers(new String[] {
	    "oracle.aurora.ncomp.tree.WhileStatement"
	});
    }

    public Statement run( EvalWalker w,  Syntax form)  {
       WhileStatement result = (WhileStatement) form;
       EvalWalker _rte_evalWalker =  w;
       WhileStatement result_cp = result;
       for (;;) {
            Expression responseToCond = _rte_evalWalker.follow(((WhileStatement) form).getCond());
            // A null, non-boolean or false condition result ends the loop, so the body may run
            // zero times.
            if (responseToCond != null && responseToCond instanceof BooleanExpression && ((BooleanExpression) responseToCond).booleanValue() == true)  {
		_rte_evalWalker.follow(((WhileStatement) form).getBody());
	    }
	    else break;
	    result = result_cp;
       }
       // The result is always the while node itself, whatever the body produced.
       return result;
    } /* end run */

}
