/*
 * Effective Delta method that runs a method combination: test packs its arguments into a call
 * object, which drive passes to the combined methods.
 */
package oracle.aurora.ncomp.dynamic.dispatch.test;

import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.tree.Syntax;

class DeltaEffectiveMethod extends DeltaMethod {
    MethodCombination mcomb;

    public boolean test(Environment env, Syntax synt, int base) {
        DeltaEffectiveMethodCall emc = (DeltaEffectiveMethodCall)
            mcomb.drive(new DeltaEffectiveMethodCall(mcomb, env, synt, base));
        // Stays false if drive invokes no method; otherwise it holds the last invoked method's
        // result.
        return emc.effectiveMethodCallResult;
    }

    DeltaEffectiveMethod(MethodCombination mc) {
        mcomb = mc;
    }

    /* printing */
    public void toString_Attributes(StringBuffer str) {
        super.toString_Attributes(str);
        str.append(" " + mcomb);
    }
}
