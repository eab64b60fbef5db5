/*
 * Exec method for expression statements: lets the statement traverse itself with the current
 * walker and returns what that traversal yields.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;

public class ExecEvalWalkerExpressionStatement extends ExecMethod  {

/* ctor */
    public ExecEvalWalkerExpressionStatement() {
	setSpecializers(new String[] {
	    "oracle.aurora.ncomp.tree.ExpressionStatement"
	});
    }

    public Statement run( EvalWalker w,  Syntax form)  {
	/* follow through Expressions */
	ExpressionStatement es = (ExpressionStatement) form;
	return (Statement) es.traverseInstance(w);
    }

}
