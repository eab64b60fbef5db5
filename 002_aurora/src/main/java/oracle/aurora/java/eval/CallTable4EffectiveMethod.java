/*
 * Lets a method combination act as one CallTable4Method, so it can be stored at a leaf of the
 * five-level dispatch tree.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.tree.Expression;

class CallTable4EffectiveMethod extends CallTable4Method {

  MethodCombination mcomb;

  /**
   * Packs the five arguments into a call object for drive. The result is read from the object
   * drive returns, which must be a CallTable4EffectiveMethodCall.
   */
  public Expression invoke(Object a1, Object a2, Object a3, Object a4, Object a5) {
    CallTable4EffectiveMethodCall ec = 
      new CallTable4EffectiveMethodCall(mcomb, a1, a2, a3, a4, a5);
    return ((CallTable4EffectiveMethodCall) mcomb.drive(ec)).effectiveMethodCallResult;
  }

  CallTable4EffectiveMethod(MethodCombination mcomb) {
    this.mcomb = mcomb;
  }

  public void toString_Attributes(StringBuffer s) {
    super.toString_Attributes(s);
    s.append(" " + mcomb);
  }

}
