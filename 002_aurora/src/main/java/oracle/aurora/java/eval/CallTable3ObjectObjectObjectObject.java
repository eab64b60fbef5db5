/*
 * Catch-all entry for a receiver and three arguments: the four specializers, one per invoke
 * parameter in order, are all Object, and invoke yields null.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.Expression;

/**
 * Fallback for a receiver and 3 objects; returns null.
 */
public class CallTable3ObjectObjectObjectObject extends CallTable3Method {

  public CallTable3ObjectObjectObjectObject() {
    setSpecializers( new String[] {
      "java.lang.Object", "java.lang.Object", "java.lang.Object", "java.lang.Object" });
  }

  public Expression invoke(Object arg0, Object arg1, Object arg2, Object arg3) {
    return null;
  }

}
