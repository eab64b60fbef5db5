/*
 * Defines the shared contract for every builder that dispatch can pick and call.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;

public abstract class EvalValueToJavaValueBuildFormMethod extends DynamicMethod {
	/**
	 * Receives the evaluated value and the variable name, and returns the expression tree to use
	 * in their place.
	 */
	public abstract Expression make(Object x,Identifier id);
}
