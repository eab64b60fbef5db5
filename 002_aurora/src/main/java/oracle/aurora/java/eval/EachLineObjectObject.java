/*
 * Fallback whose specializers accept any two objects. Its doEach iterates nothing and only prints
 * a line when State.DEBUG is set.
 */
package oracle.aurora.java.eval;

public class EachLineObjectObject extends EachLineMethod {
 public EachLineObjectObject() {
  setSpecializers( new String[] { "java.lang.Object",
                                  "java.lang.Object" } );
 }

 public void doEach(Object $lines, Object $closure) {
  Object lines = (Object) $lines;
  Object closure = (Object) $closure;
  if (State.DEBUG) System.out.println("-- root of all EachLine: " + $lines) ;
 }
}
