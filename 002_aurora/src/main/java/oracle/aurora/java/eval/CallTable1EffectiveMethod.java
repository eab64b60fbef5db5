package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.tree.Expression;

/**
 * Adapts a MethodCombination into a two-argument call-table method. invoke packs both arguments
 * into a call record, lets the combination drive it, and returns the result stored there.
 */
class CallTable1EffectiveMethod extends CallTable1Method {

  MethodCombination mcomb;

  public Expression invoke(Object arg0, Object arg1) {
    { CallTable1EffectiveMethodCall emc = new CallTable1EffectiveMethodCall(mcomb, arg0, arg1);
    // The cast assumes drive returns the same kind of record it was given.
    emc = (CallTable1EffectiveMethodCall) mcomb.drive(emc);
    return emc.effectiveMethodCallResult; }

  };

  CallTable1EffectiveMethod(MethodCombination mcomb) {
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
