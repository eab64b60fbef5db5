/*
 * Base of AsImmutable methods; dispatch casts found methods to this type and calls wrap.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;

public abstract class AsImmutableMethod extends DynamicMethod {
  public abstract Object wrap (Object o);
}
