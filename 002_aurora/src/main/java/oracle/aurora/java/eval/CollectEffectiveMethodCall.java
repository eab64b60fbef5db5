/*
 * Carries the three collect arguments through a method combination and stores the result of each
 * method invoked.
 */
package oracle.aurora.java.eval;

import java.util.Collection;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.EffectiveMethodCall;
import oracle.aurora.ncomp.dynamic.dispatch.InvocationException;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

class CollectEffectiveMethodCall extends EffectiveMethodCall {

  Object a0;
  Object a1;
  Object a2;
  /**
   * Each invoke overwrites this field, so after the drive it holds the result of the last method
   * run.
   */
  Collection effectiveMethodCallResult; 

  CollectEffectiveMethodCall(MethodCombination mcomb,Object a0, Object a1, Object a2) {
    super(mcomb);
    this.a0 = a0;
    this.a1 = a1;
    this.a2 = a2;
  }

  public void invoke(DynamicMethod method) {
    CollectMethod collectMethod;
    collectMethod = (CollectMethod) method;
    try {
      effectiveMethodCallResult = collectMethod.collect(a0,a1,a2);
    }catch(Exception e){throw new InvocationException(e);};
  } 

}
