/*
 * Carries the five arguments of one effective-method run and records the result of each method
 * invoked with them.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.EffectiveMethodCall;
import oracle.aurora.ncomp.dynamic.dispatch.InvocationException;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.tree.Expression;

class CallTable4EffectiveMethodCall extends EffectiveMethodCall {

  Object a1, a2, a3, a4, a5;
  Expression effectiveMethodCallResult;


  CallTable4EffectiveMethodCall(MethodCombination mcomb,
		 Object a1, Object a2, Object a3,Object a4, Object a5) {
    super(mcomb);
    this.a1 = a1;
    this.a2 = a2;
    this.a3 = a3;
    this.a4 = a4;
    this.a5 = a5;
  }

  /**
   * A later invocation replaces the stored result, so only the last method's result survives. Any
   * Exception becomes an InvocationException, which must be unchecked because no throws clause is
   * declared.
   */
  public void invoke(DynamicMethod m) {
    CallTable4Method cm = (CallTable4Method) m;
    try {
      effectiveMethodCallResult = cm.invoke(a1, a2, a3, a4, a5);
    } catch (Exception e) {
      throw new InvocationException(e);
    }
  }

}
