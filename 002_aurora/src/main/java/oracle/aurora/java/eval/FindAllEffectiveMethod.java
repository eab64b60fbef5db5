/*
 * Effective find-all method: apply wraps its arguments in a FindAllEffectiveMethodCall, lets the
 * method combination drive that call, and returns the result the call recorded.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

class FindAllEffectiveMethod extends FindAllMethod {
    MethodCombination mcomb;
    public Object apply(Object a, Callable b) {
	return (((FindAllEffectiveMethodCall)(mcomb.drive(new FindAllEffectiveMethodCall(mcomb,a,b))))
		        .effectiveMethodCallResult); }
    FindAllEffectiveMethod(MethodCombination mcomb) {
	this.mcomb = mcomb;
    }
    public void toString_Attributes(StringBuffer b) {
	super.toString_Attributes(b);
	b.append(" " + mcomb);
    }
}
