/*
 * Lets a method combination act as one CastMethod, so a combined cast can be returned by the
 * discriminator like a single method.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.tree.Expression;

class CastEffectiveMethod extends CastMethod {

  MethodCombination mcomb;

  /**
   * Packs the walker, target and expression into a call object for drive. The result is read from
   * the object drive returns, which must be a CastEffectiveMethodCall.
   */
  public Expression perform(EvalWalker a1, Object a2, Expression a3) {
    CastEffectiveMethodCall ec = new CastEffectiveMethodCall(mcomb, a1, a2, a3);
    return ((CastEffectiveMethodCall) mcomb.drive(ec)).effectiveMethodCallResult;
  }

  CastEffectiveMethod(MethodCombination mcomb) {
    this.mcomb = mcomb;
  }

  public void toString_Attributes(StringBuffer s) {
    super.toString_Attributes(s);
    s.append(" " + mcomb);
  }

}
