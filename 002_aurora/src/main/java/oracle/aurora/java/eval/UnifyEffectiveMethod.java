/*
 * Effective method for one method combination. Each run call packs the walker and both expressions
 * into a fresh call object and lets the combination drive that object through the applicable
 * methods. It then returns the array the call object holds afterwards.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.tree.Expression;

class UnifyEffectiveMethod extends UnifyMethod {
    
    MethodCombination mcomb;
    
    public Expression[] run(EvalWalker w, Expression a1, Expression a2) {
	UnifyEffectiveMethodCall emcall = new UnifyEffectiveMethodCall(mcomb, w, a1, a2);
	emcall = (UnifyEffectiveMethodCall) mcomb.drive(emcall);
	return emcall.effectiveMethodCallResult;
    }
    
    UnifyEffectiveMethod(MethodCombination mcomb) {
	super();
	this.mcomb = mcomb;
    }
    
    public void toString_Attributes(StringBuffer sb) {
	super.toString_Attributes(sb);
	sb.append(" " + mcomb);
    }
}
