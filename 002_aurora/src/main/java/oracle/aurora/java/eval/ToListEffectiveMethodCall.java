/*
 * Carries one toList argument through a method combination. The combination calls invoke once for
 * each method it runs, and each call overwrites effectiveMethodCallResult, so the field ends up
 * holding the last method's list.
 */
package oracle.aurora.java.eval;

import java.util.List;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.EffectiveMethodCall;
import oracle.aurora.ncomp.dynamic.dispatch.InvocationException;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

class ToListEffectiveMethodCall extends EffectiveMethodCall {
    
    Object x;
    List effectiveMethodCallResult;
    
    ToListEffectiveMethodCall(MethodCombination mc, Object x) {
	super(mc);
	this.x = x;
    }
    
    public void invoke(DynamicMethod meth) {
	ToListMethod m = (ToListMethod) meth;
	try {
	    effectiveMethodCallResult = m.toList(x);
	}
	catch (Exception e) {
	    // Checked and runtime exceptions alike come out wrapped this way.
	    throw new InvocationException(e);
	}
    }
}
