/*
 * Wraps a method combination as a FilterLineMethod for FilterLine. doEach builds an accumulator
 * holding the three arguments and lets the combination drive it.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

/**
 * For use as result of computeEffectiveMethod in the FilterLine generic function.
 */

class FilterLineEffectiveMethod extends FilterLineMethod {
    MethodCombination mcomb;

    FilterLineEffectiveMethod(MethodCombination mcomb) {
	this.mcomb = mcomb;
    }

    public void doEach(Object lines, Callable test,  Callable action) {
	FilterLineEffectiveMethodCall epm = new FilterLineEffectiveMethodCall(mcomb, lines, test, action);
	// Nothing is returned; any effect comes from the methods the combination invokes.
	mcomb.drive(epm);
    }

    public void toString_Attributes(StringBuffer buffer) {
	super.toString_Attributes(buffer);
	buffer.append(" " + mcomb);
    }

}
