/*
 * Base type for sort methods; a takes the two dispatched arguments.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;

public abstract class SortMethod extends DynamicMethod {
    abstract public Object a(Object obj0, Object obj1);
}
