/*
 * A call record that carries a receiver and one more argument through a method combination. Each
 * invoke runs the given method on both values and stores its result, so the field ends up holding
 * the last method's result.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.EffectiveMethodCall;
import oracle.aurora.ncomp.dynamic.dispatch.InvocationException;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.tree.Expression;

class CallTable1EffectiveMethodCall extends EffectiveMethodCall {

  Object receiver;
  Object arg1;
  /**
   * Overwritten by every invoke; the value read after driving comes from the last method run.
   */
  Expression effectiveMethodCallResult;

  CallTable1EffectiveMethodCall(MethodCombination mcomb, Object receiver, Object arg1) {


    super(mcomb);
    this.receiver = receiver;
    this.arg1 = arg1;
    };

  public void invoke(DynamicMethod m) {
    CallTable1Method cm = (CallTable1Method) m;
    try {
    effectiveMethodCallResult =  cm.invoke(receiver, arg1);
    } catch (Exception e) {
      throw new InvocationException(e);
    }
  };

}
