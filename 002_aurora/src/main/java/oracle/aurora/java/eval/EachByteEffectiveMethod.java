/*
 * Effective eachByte method that runs a method combination for one call.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

class EachByteEffectiveMethod extends EachByteMethod
{
  MethodCombination mcomb;

  /**
   * Each call creates a fresh call object holding the two arguments and lets the combination drive
   * it.
   */
  public void doEach(Object byteCollection, Object closure) {
    mcomb.drive(new EachByteEffectiveMethodCall(mcomb, byteCollection, closure));
  }

  EachByteEffectiveMethod(MethodCombination mcomb_) {
    mcomb = mcomb_;
  }

  public void toString_Attributes(StringBuffer buf) {
    super.toString_Attributes(buf);
    buf.append(" " + mcomb);
  }
}
