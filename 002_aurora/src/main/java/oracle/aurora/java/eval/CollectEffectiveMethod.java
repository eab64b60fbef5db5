/*
 * Adapts a method combination to the CollectMethod interface, so the dispatcher can call it like
 * any single collect method.
 */
package oracle.aurora.java.eval;

import java.util.Collection;

import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

class CollectEffectiveMethod extends CollectMethod {

  MethodCombination mcomb;

  /**
   * The combination drives the call object through the methods it chose, and the result left by
   * the last invocation is returned.
   */
  public Collection collect(Object a0,Object a1,Object a2) {
    return ((CollectEffectiveMethodCall)
            mcomb.drive(new CollectEffectiveMethodCall(mcomb,a0,a1,a2))).effectiveMethodCallResult;
  }

  CollectEffectiveMethod(MethodCombination mcomb) {
    this.mcomb = mcomb;
  }

  public void toString_Attributes(StringBuffer buf) {
    super.toString_Attributes(buf);
    buf.append(" " + mcomb);
  }
}
