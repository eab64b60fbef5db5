/*
 * Holds one lines and closure pair so that the combination can call doEach with them on each
 * EachLineMethod it drives through invoke.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.EffectiveMethodCall;
import oracle.aurora.ncomp.dynamic.dispatch.InvocationException;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

class EachLineEffectiveMethodCall extends EffectiveMethodCall {
  Object lines;
  Object closure;
  
  EachLineEffectiveMethodCall(MethodCombination mcomb,
                          Object lines,
                          Object closure) {
    super(mcomb);
    this.lines = lines;
    this.closure = closure;
  }
  public void invoke(DynamicMethod m) {
    EachLineMethod mtd = (EachLineMethod) m;
    Exception ex;
    
    try { mtd.doEach(lines, closure);
          return;
        } catch (Exception e) {
          ex = e;
        }
    // Reached only after doEach threw an Exception. It is rewrapped in the unchecked
    // InvocationException because invoke declares nothing, while Errors propagate unwrapped.
    throw new InvocationException(ex);
  }
}
