/*
 * Abstract base that each putAt dispatch entry extends, implementing doPutAt for its specializer
 * types.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;

public abstract class PutAtMethod extends DynamicMethod {
   public abstract Object doPutAt(Object collection, Object key, Object val);
}
