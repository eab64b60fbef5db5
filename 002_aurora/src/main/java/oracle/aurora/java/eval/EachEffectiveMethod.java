/*
 * Effective each method that hands one call to a method combination.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

class EachEffectiveMethod extends EachMethod
{
  MethodCombination mcomb;

  /**
   * A new call object carries the collection and closure for the combination to drive.
   */
  public void doEach(Object collection, Object closure) {
    mcomb.drive(new EachEffectiveMethodCall(mcomb, collection, closure));
  }

  EachEffectiveMethod(MethodCombination mcomb_) {
    mcomb = mcomb_;
  }

  public void toString_Attributes(StringBuffer buf) {
    super.toString_Attributes(buf);
    buf.append(" " + mcomb);
  }
}
