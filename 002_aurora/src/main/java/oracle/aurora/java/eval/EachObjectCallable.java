/*
 * Each-method for any object with a Callable. It makes no closure calls and only prints a debug
 * line when State.DEBUG is set.
 */
package oracle.aurora.java.eval;

public class EachObjectCallable extends EachMethod {
 public EachObjectCallable() {
  setSpecializers( new String[] { "java.lang.Object",
                                  "oracle.aurora.java.eval.Callable" } );
 }

 public void doEach(Object $collection, Object $closure) {
  Object collection = (Object) $collection;
  Callable closure = (Callable) $closure;
  if (State.DEBUG) System.out.println("-- Each for potential collection: " + $collection) ;
 }
}
