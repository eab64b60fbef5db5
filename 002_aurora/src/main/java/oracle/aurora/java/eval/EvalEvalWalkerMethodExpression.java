/*
 * Evaluates method-call forms, consulting InvokeMethodCache first. On a miss it builds an
 * InvokeMethod from the walker's environment and context and executes it. It caches the call
 * driver only when a method was resolved, then returns the invocation's result.
 */
package oracle.aurora.java.eval;

import oracle.aurora.java.mop.InvokeMethod;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Syntax;

public
class EvalEvalWalkerMethodExpression extends EvalMethod {
    {
	setSpecializers(new String[] {
	    "oracle.aurora.ncomp.tree.MethodExpression"
	});
    }

    public Expression run(EvalWalker walker, Syntax form) {
	MethodExpression method_form = (MethodExpression) form;

	Expression cached_result = InvokeMethodCache.callMethod(walker, method_form);
	// A null from the cache counts as a miss and falls through to a full invocation.
	if (cached_result != null)
	    return cached_result;

	InvokeMethod im = new InvokeMethod
	    (walker.getState().getEnv(),
	     walker.getCtx(),
	     method_form);
	System.out.println("-- im: " + im);
	im.execute();

	// Caching only resolved calls means a form whose lookup found no method is looked up again on
	// its next evaluation.
	if (im.getMethod() != null)
	    InvokeMethodCache.encacheCallDriver(walker, method_form, im);

	Expression result = im.getResult();
	return result;
    }
}
