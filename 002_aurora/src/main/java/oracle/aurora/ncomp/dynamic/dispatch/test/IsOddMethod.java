/*
 * Base type for IsOdd methods, each testing one argument.
 */
package oracle.aurora.ncomp.dynamic.dispatch.test;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;

public abstract class IsOddMethod extends DynamicMethod {
    public abstract boolean test(Object args0);
}
