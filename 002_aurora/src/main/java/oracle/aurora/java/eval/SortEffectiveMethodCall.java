/*
 * Carries one sort invocation's two arguments through a method combination; invoke runs a chosen
 * SortMethod and stores its return value for SortEffectiveMethod to read.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.EffectiveMethodCall;
import oracle.aurora.ncomp.dynamic.dispatch.InvocationException;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

class SortEffectiveMethodCall extends EffectiveMethodCall {
  Object obj0, obj1;
  Object effectiveMethodCallResult;

  SortEffectiveMethodCall(MethodCombination mcomb, Object obj0, Object obj1) {
    super(mcomb);
    this.obj0 = obj0;
    this.obj1 = obj1;
  }

  public void invoke(DynamicMethod method) {
    SortMethod m = (SortMethod) method;
    try {
      this.effectiveMethodCallResult = m.a(obj0, obj1);
    } catch (Exception e) {
      // Any Exception from the method is rethrown wrapped in InvocationException, so callers see
      // one exception type.
      throw new InvocationException(e);
    }
  }
}
