/*
 * Base type for collect implementations that take three dispatched arguments.
 */
package oracle.aurora.java.eval;

import java.util.Collection;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;

public abstract class CollectMethod extends DynamicMethod {
  public abstract Collection collect(Object a0,Object a1,Object a2);
}
