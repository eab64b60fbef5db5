/*
 * Carries one value/name pair through a method combination and collects the expression produced.
 * The combination calls invoke for each builder it runs. invoke passes the stored arguments to
 * that builder's make and records what it returns.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.EffectiveMethodCall;
import oracle.aurora.ncomp.dynamic.dispatch.InvocationException;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;

class EvalValueToJavaValueBuildFormEffectiveMethodCall 
extends EffectiveMethodCall {
	Object evalValue;
	Identifier name;
	/**
	 * Each call to invoke overwrites this field, so when several builders run, the last one's
	 * expression is kept.
	 */
	Expression effectiveMethodCallResult;
	
	EvalValueToJavaValueBuildFormEffectiveMethodCall(MethodCombination mcomb,
													 Object evalValue, Identifier name) {
		super(mcomb);
		this.evalValue = evalValue;
		this.name = name;
	}

	public void invoke(DynamicMethod m) {
		EvalValueToJavaValueBuildFormMethod	method =
			(EvalValueToJavaValueBuildFormMethod)m;

		try {
			this.effectiveMethodCallResult = method.make(evalValue,name);
		} catch (Exception e) {
			// Any exception thrown by a builder, checked or unchecked, reaches the combination as
			// an InvocationException wrapping the cause.
			throw new InvocationException(e);
		}
	}
}
