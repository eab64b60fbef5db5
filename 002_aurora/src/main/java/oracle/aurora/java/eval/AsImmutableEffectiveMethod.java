/*
 * Effective AsImmutable method built for a method combination. wrap drives the combination with a
 * call object that carries the argument, then returns the result that object recorded.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

class AsImmutableEffectiveMethod extends AsImmutableMethod {
  MethodCombination mcomb;
  public Object wrap (Object o) {
    Object ecmresult =
      mcomb.drive (new AsImmutableEffectiveMethodCall (mcomb, o));
    return ((AsImmutableEffectiveMethodCall)ecmresult).effectiveMethodCallResult;
  }
  AsImmutableEffectiveMethod (MethodCombination m) {mcomb = m;}
  public void toString_Attributes (StringBuffer b) {
    super.toString_Attributes (b);
    b.append (" "+mcomb);
  }
}
