/*
 * Base type for find-all implementations, each supplying apply(target, test).
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;

public abstract class FindAllMethod extends DynamicMethod { 
    public abstract Object apply(Object a, Callable b);
}
