/*
 * Effective method built for one method combination. Each toList call wraps the argument in a
 * fresh call object and lets the combination drive that object through the applicable methods. It
 * then returns the list the call object holds afterwards.
 */
package oracle.aurora.java.eval;

import java.util.List;

import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

class ToListEffectiveMethod extends ToListMethod {
    
    MethodCombination mcomb;
    
    public List toList(Object x) {
	ToListEffectiveMethodCall emcall = new ToListEffectiveMethodCall(mcomb, x);
	emcall = (ToListEffectiveMethodCall) mcomb.drive(emcall);
	return emcall.effectiveMethodCallResult;
    }
    
    ToListEffectiveMethod(MethodCombination mcomb) {
	super();
	this.mcomb = mcomb;
    }
    
    public void toString_Attributes(StringBuffer sb) {
	super.toString_Attributes(sb);
	sb.append(" " + mcomb);
    }
}
