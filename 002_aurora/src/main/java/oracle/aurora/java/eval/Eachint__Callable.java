/*
 * Each-method for int arrays with a Callable. It boxes each element into an Integer and calls the
 * closure in index order, so {3, 7} gives 3 then 7.
 */
package oracle.aurora.java.eval;

public class Eachint__Callable extends EachMethod {
 public Eachint__Callable() {
  setSpecializers( new String[] { "[I",
                                  "oracle.aurora.java.eval.Callable" } );
 }

 public void doEach(Object $collection, Object $closure) {
  int[] collection = (int[]) $collection;
  Callable closure = (Callable) $closure;
  if (State.DEBUG) System.out.println("-- Each for int[]") ;
  for (int i=0; i<collection.length; i++) closure.call(new Integer(collection[i]));
 }
}
