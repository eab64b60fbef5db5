/*
 * Carries one argument through a method-combination run. invoke applies the given method's
 * toIterator to that argument and stores the Iterator, and a later invoke replaces an earlier
 * result.
 */
package oracle.aurora.java.eval;

import java.util.Iterator;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.EffectiveMethodCall;
import oracle.aurora.ncomp.dynamic.dispatch.InvocationException;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

class AsIteratorEffectiveMethodCall extends EffectiveMethodCall {
  Object object;
  Iterator effectiveMethodCallResult;
  AsIteratorEffectiveMethodCall (MethodCombination m, Object o) {
    super (m);
    object = o;
  }
  public void invoke (DynamicMethod _$dynamicMethod) {
    AsIteratorMethod m =
    (AsIteratorMethod) _$dynamicMethod;
    try {
    effectiveMethodCallResult = m.toIterator (object);
    } catch (Exception _$ex) {throw new InvocationException(_$ex);}
  }
}
