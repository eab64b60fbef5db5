/*
 * Lets a method combination stand at a leaf of the dispatch tree as if it were one
 * CallTable3Method.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.tree.Expression;

class CallTable3EffectiveMethod extends CallTable3Method {

  MethodCombination mcomb;

  /**
   * Packs the four arguments into a call object for drive. The result is read from the object
   * drive returns, which must be a CallTable3EffectiveMethodCall.
   */
  public Expression invoke(Object a1, Object a2, Object a3, Object a4) {
    CallTable3EffectiveMethodCall ec = new CallTable3EffectiveMethodCall(mcomb, a1, a2, a3, a4);
    return ((CallTable3EffectiveMethodCall) mcomb.drive(ec)).effectiveMethodCallResult;
  }

  CallTable3EffectiveMethod(MethodCombination mcomb) {
    this.mcomb = mcomb;
  }

  public void toString_Attributes(StringBuffer s) {
    super.toString_Attributes(s);
    s.append(" " + mcomb);
  }

}
