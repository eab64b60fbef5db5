/*
 * Evaluates instance-creation forms by running a CallConstructor built from the walker's
 * environment, context and the form.
 */
package oracle.aurora.java.eval;

import oracle.aurora.java.mop.CallConstructor;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.Syntax;

public
class EvalEvalWalkerNewInstanceExpression extends EvalMethod {
    {
	setSpecializers(new String[] {
	    "oracle.aurora.ncomp.tree.NewInstanceExpression"
	});
    }

    public Expression run(EvalWalker walker, Syntax form) {
 	NewInstanceExpression ni_form =
	    (NewInstanceExpression) form;
	return new CallConstructor
	    (walker.getState().getEnv(),
	     walker.getCtx(),
	     ni_form).execute();
    }
}
