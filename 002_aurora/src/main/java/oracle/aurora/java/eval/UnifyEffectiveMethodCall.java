/*
 * Holds the walker and both expressions while a method combination runs. invoke runs one
 * UnifyMethod on them and overwrites effectiveMethodCallResult each time, so the last method run
 * supplies the result.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.EffectiveMethodCall;
import oracle.aurora.ncomp.dynamic.dispatch.InvocationException;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.tree.Expression;

class UnifyEffectiveMethodCall extends EffectiveMethodCall {
    
    EvalWalker w;
    Expression a1;
    Expression a2;
    Expression effectiveMethodCallResult[];
    
    UnifyEffectiveMethodCall(MethodCombination mc, EvalWalker w, Expression a1, Expression a2) {
	super(mc);
	this.w = w;
	this.a1 = a1;
	this.a2 = a2;
    }
    
    public void invoke(DynamicMethod meth) {
	UnifyMethod m = (UnifyMethod) meth;
	try {
	    effectiveMethodCallResult = m.run(w, a1, a2);
	}
	catch (Exception e) {
	    throw new InvocationException(e);
	}
	return;
    }
}
