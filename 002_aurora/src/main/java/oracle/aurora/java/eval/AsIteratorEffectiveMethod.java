/*
 * Effective AsIterator method built for a method combination. toIterator drives the combination
 * with a call object that holds the argument, then returns the Iterator that object recorded.
 */
package oracle.aurora.java.eval;

import java.util.Iterator;

import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

class AsIteratorEffectiveMethod extends AsIteratorMethod {
  MethodCombination mcomb;
  public Iterator toIterator (Object o) {
    Object ecmresult =
      mcomb.drive (new AsIteratorEffectiveMethodCall (mcomb, o));
    return ((AsIteratorEffectiveMethodCall)ecmresult).effectiveMethodCallResult;
  }
  AsIteratorEffectiveMethod (MethodCombination m) {mcomb = m;}
  public void toString_Attributes (StringBuffer b) {
    super.toString_Attributes (b);
    b.append (" "+mcomb);
  }
}
