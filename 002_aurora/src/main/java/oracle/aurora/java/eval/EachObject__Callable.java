/*
 * Each-method for Object arrays with a Callable. It calls the closure once per slot in index
 * order, null slots included, so an empty array makes no calls.
 */
package oracle.aurora.java.eval;

public class EachObject__Callable extends EachMethod {
 public EachObject__Callable() {
  setSpecializers( new String[] { "[Ljava.lang.Object;",
                                  "oracle.aurora.java.eval.Callable" } );
 }

 public void doEach(Object $collection, Object $closure) {
  Object[] collection = (Object[]) $collection;
  Callable closure = (Callable) $closure;
  if (State.DEBUG) System.out.println("-- Each for java.lang.Object[]") ;
  for (int i=0; i<collection.length; i++) closure.call(collection[i]);
 }
}
