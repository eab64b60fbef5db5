/*
 * Carries one Delta call's arguments while a method combination drives it, and records the boolean
 * that each invoked DeltaMethod returns.
 */
package oracle.aurora.ncomp.dynamic.dispatch.test;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.EffectiveMethodCall;
import oracle.aurora.ncomp.dynamic.dispatch.InvocationException;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.tree.Syntax;

class DeltaEffectiveMethodCall extends EffectiveMethodCall {

    Environment env;
    Syntax synt;
    int base;
    boolean effectiveMethodCallResult;

    DeltaEffectiveMethodCall(MethodCombination mc, Environment p1, Syntax p2, int p3) {
        super(mc);
        env = p1;
        synt = p2;
        base = p3;
    }

    public void invoke(DynamicMethod m) {
        DeltaMethod dm = (DeltaMethod) m;
        try {
            // Each invoke overwrites the result, so after several invocations only the last one's
            // value remains.
            effectiveMethodCallResult = dm.test(env, synt, base);
        } catch (Exception e) {
            // Any Exception is wrapped; Errors propagate unwrapped.
            throw new InvocationException(e);
        }
    }
}
