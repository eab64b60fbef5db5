/*
 * Carries the walker, cast target and expression for one effective-method run and records the
 * result of the cast methods invoked.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.EffectiveMethodCall;
import oracle.aurora.ncomp.dynamic.dispatch.InvocationException;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.tree.Expression;

class CastEffectiveMethodCall extends EffectiveMethodCall {

  EvalWalker a1;
  Object a2;
  Expression a3;

  Expression effectiveMethodCallResult;

  CastEffectiveMethodCall(MethodCombination mcomb,
          EvalWalker a1, Object a2, Expression a3) {
    super(mcomb);
    this.a1 = a1;
    this.a2 = a2;
    this.a3 = a3;
  }

  /**
   * Each invoked method overwrites effectiveMethodCallResult, so only the last result remains. Any
   * Exception is rethrown as InvocationException, which must be unchecked because no throws clause
   * is declared.
   */
  public void invoke(DynamicMethod m) {
    CastMethod cm = (CastMethod) m;
    try {
        effectiveMethodCallResult = cm.perform(a1, a2, a3);
    } catch (Exception e) {
      throw new InvocationException(e);
    }
  }

}
