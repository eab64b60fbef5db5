/*
 * Each-method for long arrays with a Callable. It boxes each element into a Long and calls the
 * closure in index order, so {5L, 9L} gives 5 then 9.
 */
package oracle.aurora.java.eval;

public class Eachlong__Callable extends EachMethod {
 public Eachlong__Callable() {
  setSpecializers( new String[] { "[J",
                                  "oracle.aurora.java.eval.Callable" } );
 }

 public void doEach(Object $collection, Object $closure) {
  long[] collection = (long[]) $collection;
  Callable closure = (Callable) $closure;
  if (State.DEBUG) System.out.println("-- Each for long[]") ;
  for (int i=0; i<collection.length; i++) closure.call(new Long(collection[i]));
 }
}
