/*
 * Carries one getAt invocation through a method combination. It holds the collection and the
 * index. Each invoke runs the given GetAtMethod on them and stores the return value in
 * effectiveMethodCallResult, so a later invoke overwrites an earlier one. Any exception from the
 * method is rethrown wrapped in InvocationException.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.EffectiveMethodCall;
import oracle.aurora.ncomp.dynamic.dispatch.InvocationException;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

class GetAtEffectiveMethodCall extends EffectiveMethodCall {
    Object collection;
    Object index;
    Object effectiveMethodCallResult;
    GetAtEffectiveMethodCall(MethodCombination mcomb, Object collection, Object index) {
	super(mcomb);
	this.collection = collection;
	this.index = index;
    }
    public void invoke(DynamicMethod dm) {
	GetAtMethod gm = (GetAtMethod) dm;
	try {
	    effectiveMethodCallResult = gm.doGetAt(collection,index);
	}
	catch (Exception e) { throw new InvocationException(e); }
    }
}
