/*
 * Exec method for for statements: follows init once, then loops, evaluating the condition and,
 * while it holds, following the body and then the increment.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.BooleanExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ForStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;

public class ExecEvalWalkerForStatement extends ExecMethod  {

/* ctor */
    public ExecEvalWalkerForStatement() {
	setSpecializers(new String[] {
	    "oracle.aurora.ncomp.tree.ForStatement"
	});
    }


    public Statement run( EvalWalker w,  Syntax form)  {
	ForStatement result = (ForStatement) form;
	ForStatement result_copy = result;
	EvalWalker _rte_evalWalker =  w;
	Statement init = ((ForStatement) form).getInit();
	Expression cond = ((ForStatement) form).getCond();
	Expression inc = ((ForStatement) form).getInc();
	Statement body = ((ForStatement) form).getBody();
	// Init is followed only once, before the first condition test.
	_rte_evalWalker.follow(init);
	for (;;) {
	    Expression responseToCond = _rte_evalWalker.follow(cond);
	    if (State.DEBUG) System.out.println("-- condResult: " + responseToCond);
	    // The loop goes on only while the followed condition is a BooleanExpression whose value is
	    // true. Any other result ends it, so a condition that does not yield a BooleanExpression
	    // runs the body zero times.
	    if (responseToCond instanceof BooleanExpression && ((BooleanExpression) responseToCond).booleanValue() == true) {
		_rte_evalWalker.follow(body);
		_rte_evalWalker.follow(inc);
	    }
	    else {
		break;
	    }
	    result = result_copy;
	}
	// The result is the for node itself, not any value from the body.
	return result;
    }

}
