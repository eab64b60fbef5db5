/*
 * Each-method for byte arrays with a Callable. It boxes each element into a Byte and calls the
 * closure in index order, so {1, 2} gives calls with 1 then 2.
 */
package oracle.aurora.java.eval;

public class Eachbyte__Callable extends EachMethod {
 public Eachbyte__Callable() {
  setSpecializers( new String[] { "[B",
                                  "oracle.aurora.java.eval.Callable" } );
 }

 public void doEach(Object $collection, Object $closure) {
  byte[] collection = (byte[]) $collection;
  Callable closure = (Callable) $closure;
  if (State.DEBUG) System.out.println("-- Each for byte[]") ;
  for (int i=0; i<collection.length; i++) closure.call(new Byte(collection[i]));
 }
}
