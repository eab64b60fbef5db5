/*
 * Effective find method: apply wraps its arguments in a FindEffectiveMethodCall, lets the method
 * combination drive that call, and returns the result the call recorded.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

class FindEffectiveMethod extends FindMethod {
    MethodCombination mcomb;
    public Object apply(Object a, Callable b) {
	return (((FindEffectiveMethodCall)(mcomb.drive(new FindEffectiveMethodCall(mcomb,a,b))))
		        .effectiveMethodCallResult); }
    FindEffectiveMethod(MethodCombination mcomb) {
	this.mcomb = mcomb;
    }
    public void toString_Attributes(StringBuffer b) {
	super.toString_Attributes(b);
	b.append(" " + mcomb);
    }
}
