/*
 * Carries one find invocation through a method combination. It holds the target and the test. Each
 * invoke runs the given FindMethod on them and stores the return value in
 * effectiveMethodCallResult, so a later invoke overwrites an earlier one. Any exception from the
 * method is rethrown wrapped in InvocationException.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.EffectiveMethodCall;
import oracle.aurora.ncomp.dynamic.dispatch.InvocationException;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

class FindEffectiveMethodCall extends EffectiveMethodCall {
    Object object;
    Callable closure;
    Object effectiveMethodCallResult;
    FindEffectiveMethodCall(MethodCombination mcomb, Object a, Callable b) {
	super(mcomb);
	this.object = a;
	this.closure = b;
    }
    public void invoke(DynamicMethod dm) {
	FindMethod gm = (FindMethod) dm;
	try {
	    effectiveMethodCallResult = gm.apply(object,closure);
	}
	catch (Exception e) { throw new InvocationException(e); }
    }
}
