/*
 * Defines the five-argument entry point that CallTable4 calls on the entry at the end of its
 * lookup.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.tree.Expression;

public abstract class CallTable4Method extends DynamicMethod {

    public abstract Expression invoke(Object a1, Object a2, Object a3, Object a4, Object a5);
}
