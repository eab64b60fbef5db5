/*
 * Base type for Paint methods, each acting on two arguments.
 */
package oracle.aurora.ncomp.dynamic.dispatch.test;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;

public abstract class PaintMethod extends DynamicMethod {
    public abstract void apply(Object args0, Object args1);
}
