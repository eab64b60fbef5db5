package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.tree.Expression;

/**
 * Adapts a MethodCombination into a three-argument call-table method. invoke packs all three
 * arguments into a call record, lets the combination drive it, and returns the result stored
 * there.
 */
class CallTable2EffectiveMethod extends CallTable2Method {

  MethodCombination mcomb;

  public Expression invoke(Object arg0, Object arg1, Object arg2) {
    { CallTable2EffectiveMethodCall emc = new CallTable2EffectiveMethodCall(mcomb, arg0, arg1, arg2);
    // The cast assumes drive returns the same kind of record it was given.
    emc = (CallTable2EffectiveMethodCall) mcomb.drive(emc);
    return emc.effectiveMethodCallResult; }

  };

  CallTable2EffectiveMethod(MethodCombination mcomb) {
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
