/*
 * Each-method for float arrays with a Callable. It boxes each element into a Float and calls the
 * closure in index order, so {2.3f, 45f} gives 2.3 then 45.0.
 */
package oracle.aurora.java.eval;

public class Eachfloat__Callable extends EachMethod {
 public Eachfloat__Callable() {
  setSpecializers( new String[] { "[F",
                                  "oracle.aurora.java.eval.Callable" } );
 }

 public void doEach(Object $collection, Object $closure) {
  float[] collection = (float[]) $collection;
  Callable closure = (Callable) $closure;
  if (State.DEBUG) System.out.println("-- Each for float[]") ;
  for (int i=0; i<collection.length; i++) closure.call(new Float(collection[i]));
 }
}
