/*
 * Each-method for double arrays with a Callable. It boxes each element into a Double and calls the
 * closure in index order, so {1.5, 2.0} gives 1.5 then 2.0.
 */
package oracle.aurora.java.eval;

public class Eachdouble__Callable extends EachMethod {
 public Eachdouble__Callable() {
  setSpecializers( new String[] { "[D",
                                  "oracle.aurora.java.eval.Callable" } );
 }

 public void doEach(Object $collection, Object $closure) {
  double[] collection = (double[]) $collection;
  Callable closure = (Callable) $closure;
  if (State.DEBUG) System.out.println("-- Each for double[]") ;
  for (int i=0; i<collection.length; i++) closure.call(new Double(collection[i]));
 }
}
