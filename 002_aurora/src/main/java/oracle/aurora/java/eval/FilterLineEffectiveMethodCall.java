/*
 * Carries the lines, test and action for one FilterLine effective-method call and passes them to
 * each method that the combination hands to invoke.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.EffectiveMethodCall;
import oracle.aurora.ncomp.dynamic.dispatch.InvocationException;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

/**
 * Accumulator for effective-method calls
 */
class FilterLineEffectiveMethodCall extends EffectiveMethodCall {

    FilterLineEffectiveMethodCall(MethodCombination mcomb,
                                           Object lines,
				           Callable test,
				           Callable action) {
        super(mcomb);
	this.lines = lines;
	this.test = test;
        this.action = action;
    }

    Object lines;
    Callable test;
    Callable action;

    public void invoke(DynamicMethod actualMethod) {
        FilterLineMethod actual = (FilterLineMethod) actualMethod;
        try {
            actual.doEach(lines, test, action);
        }
        catch(Exception e) {
            // Any exception from the method is wrapped in an InvocationException and thrown
            // unchecked, since invoke declares no checked exceptions.
            InvocationException ie = new InvocationException(e);
            throw ie;
        }
    }
}
