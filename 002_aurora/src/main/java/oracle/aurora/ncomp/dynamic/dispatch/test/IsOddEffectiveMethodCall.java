/*
 * Holds the single IsOdd argument while a combination drives the call; each invoke runs one
 * IsOddMethod and overwrites the stored result.
 */
package oracle.aurora.ncomp.dynamic.dispatch.test;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.EffectiveMethodCall;
import oracle.aurora.ncomp.dynamic.dispatch.InvocationException;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

class IsOddEffectiveMethodCall extends EffectiveMethodCall {

    Object args0;
    boolean effectiveMethodCallResult;

    IsOddEffectiveMethodCall(MethodCombination mc, Object p1) {
        super(mc);
        args0 = p1;
    }

    public void invoke(DynamicMethod m) {
        IsOddMethod dm = (IsOddMethod) m;
        try {
            effectiveMethodCallResult = dm.test(args0);
        } catch (Exception e) {
            // Any Exception from a method surfaces as an InvocationException; Errors pass through.
            throw new InvocationException(e);
        }
    }
}
