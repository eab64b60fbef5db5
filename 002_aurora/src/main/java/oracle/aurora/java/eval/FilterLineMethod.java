/*
 * Base type for FilterLine methods; each subclass handles one class of lines source.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;

/**
 * Abstract class for FilterLines
 */

public abstract class FilterLineMethod extends DynamicMethod {

    public abstract void doEach(Object lines, Callable test, Callable action);

}
