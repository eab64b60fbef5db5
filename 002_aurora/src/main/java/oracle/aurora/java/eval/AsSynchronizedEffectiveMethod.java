package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

/**
 * An AsSynchronizedEffectiveMethod is a special AsSynchronizedMethod
 * that runs a method-combination.
 * <p>
 * A method-combination's generic function runs an effective-method
 * by calling the underlying dynamic-methods in the 
 * proper sequence and combining their results.
 * <p>
 * 
 * @see         oracle.aurora.ncomp.dynamic.dispatch.MethodCombination
 * @see         AsSynchronizedEffectiveMethodCall
 */
class AsSynchronizedEffectiveMethod extends AsSynchronizedMethod {

  MethodCombination mcomb;
  
  // Drives the method combination and returns the result of the effective method call.
  public Object asSynchronized(Object x) {
    AsSynchronizedEffectiveMethodCall call =
      new AsSynchronizedEffectiveMethodCall(mcomb, x);
    // drive invokes the combined dynamic methods through this call object; the cast assumes drive
    // hands back the same kind of call it was given.
    call = (AsSynchronizedEffectiveMethodCall)mcomb.drive(call);
    // Holds whatever the last invoked method stored, or null if none ran.
    return call.effectiveMethodCallResult;
  }
  
  /**
   * The combination is kept and reused for every asSynchronized call.
   */
  AsSynchronizedEffectiveMethod(MethodCombination mcomb) {
    this.mcomb = mcomb;
  }
  
  public void toString_Attributes(StringBuffer sb) {
    super.toString_Attributes(sb);
    sb.append(" " + mcomb);
  }
}
