/*
 * Base type for getAt implementations, each supplying doGetAt(collection, index).
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;

public abstract class GetAtMethod extends DynamicMethod { 
    public abstract Object doGetAt(Object a, Object b);
}
