/*
 * Carries one walker and form to every EvalMethod that a method combination invokes. Each
 * invocation runs the method on that same pair and stores its value in effectiveMethodCallResult,
 * so a later invocation overwrites an earlier one.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.EffectiveMethodCall;
import oracle.aurora.ncomp.dynamic.dispatch.InvocationException;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;

class EvalEffectiveMethodCall extends EffectiveMethodCall {
    EvalWalker walker;
    Syntax form;
    Expression effectiveMethodCallResult;

    EvalEffectiveMethodCall(MethodCombination methodcomb,
			    EvalWalker walker,
			    Syntax form) {
	super(methodcomb);
	this.walker = walker;
	this.form = form;
    }

    /**
     * The cast sits outside the try, so a non-EvalMethod fails with ClassCastException. Any
     * Exception thrown by run is instead rethrown wrapped in InvocationException.
     */
    public void invoke(DynamicMethod invoked) {
	EvalMethod method = (EvalMethod) invoked;

	try {
	    effectiveMethodCallResult = method.run(walker, form);
	} catch (Exception e) {
	    throw new InvocationException(e);
	}
    }
}
