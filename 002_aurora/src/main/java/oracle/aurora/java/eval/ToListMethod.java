/*
 * Base for every toList conversion method that the ToList generic function can dispatch to.
 */
package oracle.aurora.java.eval;

import java.util.List;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;

public abstract class ToListMethod extends DynamicMethod {

    public abstract List toList(Object x);

}
