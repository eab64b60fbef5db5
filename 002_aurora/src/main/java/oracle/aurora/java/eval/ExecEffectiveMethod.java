/*
 * Wraps a method combination as an ExecMethod so Exec can use it as an effective method. run packs
 * the walker and node into an accumulator and lets the combination drive it.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * For use as result of computeEffectiveMethod in the Exec generic function.
 */
class ExecEffectiveMethod extends ExecMethod {
    MethodCombination mcomb;

    ExecEffectiveMethod(MethodCombination mcomb) {
	this.mcomb = mcomb;
    }

    public Statement run(EvalWalker w, Syntax form) {
	ExecEffectiveMethodCall epm = new ExecEffectiveMethodCall(mcomb, w, form);
	// drive's result is cast back to the accumulator type so that the stored statement can be read
	// from it.
	epm = (ExecEffectiveMethodCall)mcomb.drive(epm);
        return epm.effectiveMethodCallResult;
    }

    public void toString_Attributes(StringBuffer buffer) {
	super.toString_Attributes(buffer);
	buffer.append(" " + mcomb);
    }

}
