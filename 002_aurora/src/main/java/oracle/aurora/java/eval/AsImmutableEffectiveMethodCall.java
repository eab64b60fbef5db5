/*
 * Carries one argument through a method-combination run. invoke applies the given method's wrap to
 * that argument and stores the value, so a later invoke overwrites an earlier result.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.EffectiveMethodCall;
import oracle.aurora.ncomp.dynamic.dispatch.InvocationException;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

class AsImmutableEffectiveMethodCall extends EffectiveMethodCall {
  Object object;
  Object effectiveMethodCallResult;
  AsImmutableEffectiveMethodCall (MethodCombination m, Object o) {
    super (m);
    object = o;
  }
  public void invoke (DynamicMethod _$dynamicMethod) {
    AsImmutableMethod m =
    (AsImmutableMethod) _$dynamicMethod;
    try {
    effectiveMethodCallResult = m.wrap (object);
    } catch (Exception _$ex) {throw new InvocationException(_$ex);}
  }
}
