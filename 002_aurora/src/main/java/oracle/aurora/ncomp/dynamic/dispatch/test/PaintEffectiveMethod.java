/*
 * Effective Paint method whose apply hands both arguments, wrapped in a PaintEffectiveMethodCall,
 * to the combination's drive; drive's return value is ignored because Paint has no result.
 */
package oracle.aurora.ncomp.dynamic.dispatch.test;

import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

class PaintEffectiveMethod extends PaintMethod {
    MethodCombination mcomb;

    public void apply(Object args0, Object args1) {
        mcomb.drive(new PaintEffectiveMethodCall(mcomb, args0, args1));
    }

    PaintEffectiveMethod(MethodCombination mc) {
        mcomb = mc;
    }

    /* printing */
    public void toString_Attributes(StringBuffer str) {
        super.toString_Attributes(str);
        str.append(" " + mcomb);
    }
}
