/*
 * Serves as the effective method that a JavaMethodCombination yields for
 * EvalValueToJavaValueBuildForm. Each make call packs its arguments into a fresh call object and
 * lets the combination drive it. It then returns the expression the combination left in that
 * object.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;

class EvalValueToJavaValueBuildFormEffectiveMethod 
extends EvalValueToJavaValueBuildFormMethod {
	MethodCombination mcomb;
	
	public Expression make(Object value,Identifier name) {
		EvalValueToJavaValueBuildFormEffectiveMethodCall	emc =
			new EvalValueToJavaValueBuildFormEffectiveMethodCall(mcomb,value,name);
		// The result is read from the object drive returns. It stays null if drive invoked no
		// builder.
		emc = (EvalValueToJavaValueBuildFormEffectiveMethodCall)mcomb.drive(emc);
		return emc.effectiveMethodCallResult;
	}

	EvalValueToJavaValueBuildFormEffectiveMethod(MethodCombination mcomb) {
		this.mcomb = mcomb;
	}
	
	public void toString_Attributes( StringBuffer buf ) {
		super.toString_Attributes( buf );
		// Adds the combination to the attribute text so that debug output shows which methods were
		// combined.
		buf.append( " " + mcomb );
	}
};
