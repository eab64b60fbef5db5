/*
 * A call record that carries one receiver through a method combination. The combination calls
 * invoke once per method it runs. Each call runs the method on the receiver and stores the result,
 * so the field ends up holding the last method's result.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.EffectiveMethodCall;
import oracle.aurora.ncomp.dynamic.dispatch.InvocationException;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.tree.Expression;

class CallTable0EffectiveMethodCall extends EffectiveMethodCall {

  Object receiver;
  /**
   * Overwritten by every invoke; only the most recent method's result survives.
   */
  Expression effectiveMethodCallResult;

  CallTable0EffectiveMethodCall(MethodCombination mcomb, Object receiver) {


    super(mcomb);
    this.receiver = receiver;
    };

  public void invoke(DynamicMethod m) {
    CallTable0Method cm = (CallTable0Method) m;
    try {
    effectiveMethodCallResult =  cm.invoke(receiver);
    } catch (Exception e) {
      throw new InvocationException(e);
    }
  };

}
