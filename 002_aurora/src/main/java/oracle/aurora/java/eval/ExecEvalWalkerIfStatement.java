/*
 * Exec method for if statements: follows the condition through the walker and then follows the
 * matching branch.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.BooleanExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;

public class ExecEvalWalkerIfStatement extends ExecMethod  {

/* ctor */
    public ExecEvalWalkerIfStatement() {
	setSpecializers(new String[] {
	    "oracle.aurora.ncomp.tree.IfStatement"
	});
    }

    public Statement run( EvalWalker w,  Syntax form)  {
	// The if node itself is the default result. It is returned when the condition is not a
	// BooleanExpression, or when the condition is false and there is no else branch.
	Statement result = (IfStatement) form;
	EvalWalker _rte_evalWalker =  w;
	Expression responseToCond = _rte_evalWalker.follow(((IfStatement) form).getCond());
	if (responseToCond != null && responseToCond instanceof BooleanExpression) {
	    // When a branch is followed, its result replaces the default.
	    if (((BooleanExpression) responseToCond).booleanValue() == true)  result = _rte_evalWalker.follow(((IfStatement) form).getIfTrue());
	    else {
		Statement _rte_fallThrough = ((IfStatement) form).getIfFalse();
		if (_rte_fallThrough != null) result = _rte_evalWalker.follow(_rte_fallThrough);
	    }
	}
	return result;
    }

}
