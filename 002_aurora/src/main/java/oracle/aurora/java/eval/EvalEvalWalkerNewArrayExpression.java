/*
 * Evaluates array-creation forms by running a CallArrayConstructor built from the walker's
 * environment, context and the form.
 */
package oracle.aurora.java.eval;

import oracle.aurora.java.mop.CallArrayConstructor;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.NewArrayExpression;
import oracle.aurora.ncomp.tree.Syntax;

public
class EvalEvalWalkerNewArrayExpression extends EvalMethod {
    {
	setSpecializers(new String[] {
	    "oracle.aurora.ncomp.tree.NewArrayExpression"
	});
    }

    public Expression run(EvalWalker walker, Syntax form) {
 	NewArrayExpression na_form =
	    (NewArrayExpression) form;
	return new CallArrayConstructor
	    (walker.getState().getEnv(),
	     walker.getCtx(),
	     na_form).execute();
    }
}
