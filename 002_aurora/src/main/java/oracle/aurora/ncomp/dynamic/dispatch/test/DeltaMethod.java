/*
 * Base type for Delta methods, whose test takes the same three arguments as the generic function.
 */
package oracle.aurora.ncomp.dynamic.dispatch.test;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.tree.Syntax;

public abstract class DeltaMethod extends DynamicMethod {
    public abstract boolean test(Environment args0, Syntax args1, int args2);
}
