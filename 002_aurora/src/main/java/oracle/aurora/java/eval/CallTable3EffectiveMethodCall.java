/*
 * Carries the four arguments of one effective-method run and collects the result of the methods
 * invoked on them.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.EffectiveMethodCall;
import oracle.aurora.ncomp.dynamic.dispatch.InvocationException;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.tree.Expression;

class CallTable3EffectiveMethodCall extends EffectiveMethodCall {

  Object a1, a2, a3, a4;
  Expression effectiveMethodCallResult;


  CallTable3EffectiveMethodCall(MethodCombination mcomb,
		 Object a1, Object a2, Object a3,Object a4) {
    super(mcomb);
    this.a1 = a1;
    this.a2 = a2;
    this.a3 = a3;
    this.a4 = a4;
  }

  /**
   * Each call overwrites effectiveMethodCallResult, so when several methods run only the last
   * result remains. Any Exception is rethrown wrapped in InvocationException, which must be
   * unchecked because no throws clause is declared.
   */
  public void invoke(DynamicMethod m) {
    CallTable3Method cm = (CallTable3Method) m;
    try {
      effectiveMethodCallResult = cm.invoke(a1, a2, a3, a4);
    } catch (Exception e) {
      throw new InvocationException(e);
    }
  }

}
