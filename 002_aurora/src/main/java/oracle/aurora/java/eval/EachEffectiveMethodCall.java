/*
 * Carries one collection and closure pair into a method combination, so that every method the
 * combination drives through invoke receives the same two arguments.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.EffectiveMethodCall;
import oracle.aurora.ncomp.dynamic.dispatch.InvocationException;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

class EachEffectiveMethodCall extends EffectiveMethodCall {
  Object collection;
  Object closure;
  
  EachEffectiveMethodCall(MethodCombination mcomb,
                          Object collection,
                          Object closure) {
    super(mcomb);
    this.collection = collection;
    this.closure = closure;
  }
  public void invoke(DynamicMethod m) {
    EachMethod mtd = (EachMethod) m;
    Exception ex;
    
    try { mtd.doEach(collection, closure);
          return;
        } catch (Exception e) {
          ex = e;
        }
    // Reached only when doEach threw an Exception. It is rewrapped in InvocationException, which
    // must be unchecked because invoke declares no checked exceptions. Errors pass through
    // unwrapped.
    throw new InvocationException(ex);
  }
}
