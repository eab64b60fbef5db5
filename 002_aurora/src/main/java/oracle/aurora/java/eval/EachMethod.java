/*
 * Base for Each methods; subclasses implement doEach for their specializer classes.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;

public abstract class EachMethod extends DynamicMethod {
 public abstract void doEach(Object collection,Object closure);
}
