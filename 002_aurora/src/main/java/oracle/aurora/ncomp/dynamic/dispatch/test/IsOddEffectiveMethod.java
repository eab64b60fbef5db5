/*
 * Effective IsOdd method: test wraps the argument in an IsOddEffectiveMethodCall for the
 * combination's drive and returns the call's recorded result, which is false when no method is
 * invoked.
 */
package oracle.aurora.ncomp.dynamic.dispatch.test;

import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

class IsOddEffectiveMethod extends IsOddMethod {
    MethodCombination mcomb;

    public boolean test(Object args0) {
        IsOddEffectiveMethodCall emc = (IsOddEffectiveMethodCall)
            mcomb.drive(new IsOddEffectiveMethodCall(mcomb, args0));
        return emc.effectiveMethodCallResult;
    }

    IsOddEffectiveMethod(MethodCombination mc) {
        mcomb = mc;
    }

    /* printing */
    public void toString_Attributes(StringBuffer str) {
        super.toString_Attributes(str);
        str.append(" " + mcomb);
    }
}
