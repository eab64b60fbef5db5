/*
 * Effective getAt method: doGetAt wraps the collection and index in a GetAtEffectiveMethodCall,
 * lets the method combination drive that call, and returns the result the call recorded.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

class GetAtEffectiveMethod extends GetAtMethod {
    MethodCombination mcomb;
    public Object doGetAt(Object a, Object b) {
	return (((GetAtEffectiveMethodCall)(mcomb.drive(new GetAtEffectiveMethodCall(mcomb,a,b))))
		        .effectiveMethodCallResult); }
    GetAtEffectiveMethod(MethodCombination mcomb) {
	this.mcomb = mcomb;
    }
    public void toString_Attributes(StringBuffer b) {
	super.toString_Attributes(b);
	b.append(" " + mcomb);
    }
}
