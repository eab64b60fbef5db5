/*
 * Runs a combined sort method: each call wraps its arguments in a SortEffectiveMethodCall, lets
 * the method combination drive it, and returns the result stored on that call.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

class SortEffectiveMethod extends SortMethod {
  MethodCombination mcomb;

  public Object a(Object obj0, Object obj1) {
    SortEffectiveMethodCall emc = new SortEffectiveMethodCall(mcomb, obj0, obj1);
    emc = (SortEffectiveMethodCall) mcomb.drive(emc);
    return (emc.effectiveMethodCallResult);
  }


  SortEffectiveMethod(MethodCombination mcomb) {
    this.mcomb = mcomb;
  }

  public void toString_Attributes(StringBuffer buff) {
    super.toString_Attributes(buff);
    buff.append(" " + mcomb);
  }


}
