/*
 * Root method whose specializers accept any two objects. Its doEach iterates nothing and prints
 * only when State.DEBUG is set.
 */
package oracle.aurora.java.eval;

public class EachObjectObject extends EachMethod {
 public EachObjectObject() {
  setSpecializers( new String[] { "java.lang.Object",
                                  "java.lang.Object" } );
 }

 public void doEach(Object $collection, Object $closure) {
  Object collection = (Object) $collection;
  Object closure = (Object) $closure;
  if (State.DEBUG) System.out.println("-- root of all Each: collection: " + $collection) ;
 }
}
