/*
 * Base type for find implementations, each supplying apply(target, test).
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;

public abstract class FindMethod extends DynamicMethod { 
    public abstract Object apply(Object a, Callable b);
}
