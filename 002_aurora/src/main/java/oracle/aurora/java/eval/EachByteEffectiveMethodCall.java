/*
 * Holds the arguments of one eachByte call so a method combination can invoke each chosen method
 * with them.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.EffectiveMethodCall;
import oracle.aurora.ncomp.dynamic.dispatch.InvocationException;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

class EachByteEffectiveMethodCall extends EffectiveMethodCall
{
  Object byteCollection;
  Object closure;

  /**
   * Arguments are kept as given, for every method the combination invokes.
   */
  EachByteEffectiveMethodCall(MethodCombination mcomb_, Object byteCollection_, Object closure_) {
    super(mcomb_);
    byteCollection = byteCollection_;
    closure = closure_;
  }

  /**
   * Any Exception from the method is rethrown as an InvocationException wrapping it.
   */
  public void invoke(DynamicMethod method) {
    EachByteMethod byteMethod = (EachByteMethod) method;
    try { byteMethod.doEach(byteCollection, closure); }
    catch (Exception ex) { throw new InvocationException(ex); }
  }
}
