package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.EffectiveMethodCall;
import oracle.aurora.ncomp.dynamic.dispatch.InvocationException;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

/**
 * An AsSynchronizedEffectiveMethodCall extends EffectiveMethodCall
 * to provide a method for invoking an AsSynchronizedMethod and
 * retrieving the  results.
 * <p>
 * 
 * @see         oracle.aurora.ncomp.dynamic.dispatch.MethodCombination
 * @see         AsSynchronizedEffectiveMethod
 */
class AsSynchronizedEffectiveMethodCall extends EffectiveMethodCall {

  Object object;
  Object effectiveMethodCallResult;
  
  AsSynchronizedEffectiveMethodCall(MethodCombination mcomb, Object object) { 
    super(mcomb); 
    this.object = object;
  }
  
  public void invoke(DynamicMethod dm) {
    // Each method in the combination must be an AsSynchronizedMethod, or this cast throws
    // ClassCastException.
    AsSynchronizedMethod dm2 = (AsSynchronizedMethod)dm;
    try {
      // Each invocation overwrites the result, so only the last method's value survives.
      effectiveMethodCallResult = dm2.asSynchronized(object);
    }
    catch (Exception e) {
      // Checked failures are wrapped so they can pass through the combination's driver.
      throw new InvocationException(e);
    }
  }
}
