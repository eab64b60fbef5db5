/*
 * Each-method for short arrays with a Callable. It boxes each element into a Short and calls the
 * closure in index order, so {4, 6} gives 4 then 6.
 */
package oracle.aurora.java.eval;

public class Eachshort__Callable extends EachMethod {
 public Eachshort__Callable() {
  setSpecializers( new String[] { "[S",
                                  "oracle.aurora.java.eval.Callable" } );
 }

 public void doEach(Object $collection, Object $closure) {
  short[] collection = (short[]) $collection;
  Callable closure = (Callable) $closure;
  if (State.DEBUG) System.out.println("-- Each for short[]") ;
  for (int i=0; i<collection.length; i++) closure.call(new Short(collection[i]));
 }
}
