/*
 * Each-method for an Iterator with a Callable. It calls the closure on each element that next
 * returns, in order, and leaves the iterator exhausted, so reusing it makes no calls.
 */
package oracle.aurora.java.eval;

public class EachIteratorCallable extends EachMethod {
 public EachIteratorCallable() {
  setSpecializers( new String[] { "java.util.Iterator",
                                  "oracle.aurora.java.eval.Callable" } );
 }

 public void doEach(Object $collection, Object $closure) {
  java.util.Iterator collection = (java.util.Iterator) $collection;
  Callable closure = (Callable) $closure;
  if (State.DEBUG) System.out.println("-- iterator.each: " + $collection) ;
  while (collection.hasNext()) closure.call(collection.next());
 }
}
