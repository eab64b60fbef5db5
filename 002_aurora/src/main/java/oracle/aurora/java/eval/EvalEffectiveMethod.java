/*
 * Evaluates a form through a method combination instead of a single method. run wraps the walker
 * and form in an EvalEffectiveMethodCall, lets the combination drive that call, and returns the
 * result the call recorded.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;

class EvalEffectiveMethod extends EvalMethod {
    MethodCombination mcomb;

    /**
     * The value returned by drive is cast back to EvalEffectiveMethodCall and its result field is
     * read. That field holds what the most recently invoked EvalMethod returned.
     */
    public Expression run(EvalWalker walker, Syntax form) {
	return ((EvalEffectiveMethodCall)
		mcomb.drive(new EvalEffectiveMethodCall
			    (mcomb, walker, form)))
	    .effectiveMethodCallResult;
    }

    EvalEffectiveMethod(MethodCombination mcomb) {
	this.mcomb = mcomb;
    }

    /**
     * Adds the combination's string form after the attributes the parent class writes.
     */
    public void toString_Attributes(StringBuffer sb) {
	super.toString_Attributes(sb);
	sb.append(" " + mcomb);
    }
}
