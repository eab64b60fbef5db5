/*
 * Base for eachLine methods; subclasses implement doEach for their specializer classes.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;

public abstract class EachLineMethod extends DynamicMethod {
 public abstract void doEach(Object lines,Object closure);
}
