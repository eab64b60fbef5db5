/*
 * Adapts a MethodCombination into a one-argument call-table method. invoke builds a call record
 * holding the argument, lets the combination drive it, and returns the result left in the record.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.tree.Expression;

class CallTable0EffectiveMethod extends CallTable0Method {

  MethodCombination mcomb;

  public Expression invoke(Object arg0) {
    { CallTable0EffectiveMethodCall emc = new CallTable0EffectiveMethodCall(mcomb, arg0);
    // The cast assumes drive hands back the same kind of record it was given.
    emc = (CallTable0EffectiveMethodCall) mcomb.drive(emc);
    return emc.effectiveMethodCallResult; }

  };

  CallTable0EffectiveMethod(MethodCombination mcomb) {
    this.mcomb = mcomb;
  }

  /**
   * Appends the combination after the inherited attributes.
   */
  public void toString_Attributes(StringBuffer sb) {
    super.toString_Attributes(sb);
    sb.append(" " + mcomb);

  }
}
