/*
 * Carries both Paint arguments while a combination drives the call; invoke runs one PaintMethod on
 * them and records nothing.
 */
package oracle.aurora.ncomp.dynamic.dispatch.test;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.EffectiveMethodCall;
import oracle.aurora.ncomp.dynamic.dispatch.InvocationException;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

class PaintEffectiveMethodCall extends EffectiveMethodCall {

    Object args0;
    Object args1;

    PaintEffectiveMethodCall(MethodCombination mc, Object p1, Object p2) {
        super(mc);
        args0 = p1;
        args1 = p2;
    }

    public void invoke(DynamicMethod m) {
        PaintMethod dm = (PaintMethod) m;
        try {
            dm.apply(args0, args1);
        } catch (Exception e) {
            // Exceptions from the method surface as InvocationException; Errors are not caught.
            throw new InvocationException(e);
        }
    }
}
