/*
 * Catch-all entry for a receiver and four arguments: five Object specializers, one per invoke
 * parameter in order, so any argument types match, and invoke always yields null.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.Expression;

/**
 * Fallback for a receiver and 4 objects; returns null.
 */
public class CallTable4ObjectObjectObjectObjectObject extends CallTable4Method {

  public CallTable4ObjectObjectObjectObjectObject() {
    setSpecializers( new String[] {
      "java.lang.Object", "java.lang.Object", "java.lang.Object", "java.lang.Object", "java.lang.Object" });
  }

  public Expression invoke(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4) {
    return null;
  }

}
