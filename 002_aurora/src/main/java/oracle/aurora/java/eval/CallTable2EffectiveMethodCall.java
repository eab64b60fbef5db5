/*
 * A call record that carries a receiver and two more arguments through a method combination. Each
 * invoke runs the given method on all three values and stores its result, so the field ends up
 * holding the last method's result.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.EffectiveMethodCall;
import oracle.aurora.ncomp.dynamic.dispatch.InvocationException;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.tree.Expression;

class CallTable2EffectiveMethodCall extends EffectiveMethodCall {

  Object receiver;
  Object arg1;
  Object arg2;
  /**
   * Overwritten by every invoke; the value read after driving comes from the last method run.
   */
  Expression effectiveMethodCallResult;

  CallTable2EffectiveMethodCall(MethodCombination mcomb, Object receiver, Object arg1, Object arg2) {


    super(mcomb);
    this.receiver = receiver;
    this.arg1 = arg1;
    this.arg2 = arg2;
    };

  public void invoke(DynamicMethod m) {
    CallTable2Method cm = (CallTable2Method) m;
    try {
    effectiveMethodCallResult =  cm.invoke(receiver, arg1, arg2);
    } catch (Exception e) {
      throw new InvocationException(e);
    }
  };

}
