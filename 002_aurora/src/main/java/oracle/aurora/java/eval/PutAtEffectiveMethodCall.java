/*
 * Call object that carries the three putAt arguments through a method combination. Each invoke
 * runs one method and keeps its result, overwriting the result of any earlier invoke. Exceptions
 * from a method are wrapped in an InvocationException.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.EffectiveMethodCall;
import oracle.aurora.ncomp.dynamic.dispatch.InvocationException;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

class PutAtEffectiveMethodCall extends EffectiveMethodCall
{
  Object                      arg0, arg1, arg2;
  /**
   * Holds the value returned by the most recent invoke; it stays null if invoke never runs.
   */
  Object                      effectiveMethodCallResult;

  PutAtEffectiveMethodCall( MethodCombination mcomb, Object arg0, Object arg1, Object arg2)
  {
    super( mcomb );
    this.arg0 = arg0;
    this.arg1 = arg1;
    this.arg2 = arg2;
  }

  public
  void
  invoke( DynamicMethod dmeth )
  {
    // The cast requires every method in the combination to be a PutAtMethod.
    PutAtMethod         typed_dmeth = (PutAtMethod)dmeth;

    try {
      effectiveMethodCallResult = typed_dmeth.doPutAt( arg0, arg1, arg2 );
    }
    catch (Exception ex){
      throw new InvocationException(ex);
    }
  }

}
