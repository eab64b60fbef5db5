/*
 * Effective method built for a method combination: each call packs the three arguments into a
 * PutAtEffectiveMethodCall, lets the combination drive it, and returns the result left on the
 * call.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

class PutAtEffectiveMethod extends PutAtMethod {
  MethodCombination mcomb;

  public Object doPutAt(Object arg0, Object arg1, Object arg2) {
    return ((PutAtEffectiveMethodCall) mcomb.drive( new PutAtEffectiveMethodCall( mcomb, arg0, arg1, arg2 ))).effectiveMethodCallResult;
  }

  PutAtEffectiveMethod(MethodCombination mcomb) {
    this.mcomb = mcomb;
  }

  public void toString_Attributes(StringBuffer sbuf) {
    super.toString_Attributes(sbuf);
    sbuf.append(" " + mcomb);
  }
}
