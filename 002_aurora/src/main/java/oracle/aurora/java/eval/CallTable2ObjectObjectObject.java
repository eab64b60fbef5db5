/*
 * Catch-all entry: its three Object specializers, receiver first, match any argument types, and
 * invoke yields no Expression whatever it gets.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.Expression;

/**
 * Fallback for a receiver and 2 objects; returns null.
 */
public class CallTable2ObjectObjectObject extends CallTable2Method {

  public CallTable2ObjectObjectObject() {
    setSpecializers( new String[] {
      "java.lang.Object", "java.lang.Object", "java.lang.Object" });
  }

  public Expression invoke(Object arg0, Object arg1, Object arg2) {
    return null;
  }

}
