package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;

/** AsSynchronizedMethod is the base of the dynamic methods
  * registered with the generic-function AsSynchronized.
  */
public abstract class AsSynchronizedMethod extends DynamicMethod {

  /**
   * Receives the object being dispatched on; each subclass handles the type named by its
   * specializers.
   */
  public abstract Object asSynchronized(Object object);
}
