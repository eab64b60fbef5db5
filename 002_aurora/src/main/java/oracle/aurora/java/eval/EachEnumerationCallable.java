/*
 * Each-method for an Enumeration with a Callable. It passes every remaining element to
 * closure.call in enumeration order and consumes the enumeration, so a second call on the same one
 * makes no calls.
 */
package oracle.aurora.java.eval;

public class EachEnumerationCallable extends EachMethod {
 public EachEnumerationCallable() {
  setSpecializers( new String[] { "java.util.Enumeration",
                                  "oracle.aurora.java.eval.Callable" } );
 }

 public void doEach(Object $collection, Object $closure) {
  java.util.Enumeration collection = (java.util.Enumeration) $collection;
  Callable closure = (Callable) $closure;
  if (State.DEBUG) System.out.println("-- enumeration.each: " + $collection) ;
  while (collection.hasMoreElements()) closure.call(collection.nextElement());
 }
}
