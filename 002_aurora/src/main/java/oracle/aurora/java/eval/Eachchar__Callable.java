/*
 * Each-method for char arrays with a Callable. It boxes each element into a Character and calls
 * the closure in index order, so {'x', 'y'} gives 'x' then 'y'.
 */
package oracle.aurora.java.eval;

public class Eachchar__Callable extends EachMethod {
 public Eachchar__Callable() {
  setSpecializers( new String[] { "[C",
                                  "oracle.aurora.java.eval.Callable" } );
 }

 public void doEach(Object $collection, Object $closure) {
  char[] collection = (char[]) $collection;
  Callable closure = (Callable) $closure;
  if (State.DEBUG) System.out.println("-- Each for char[]") ;
  for (int i=0; i<collection.length; i++) closure.call(new Character(collection[i]));
 }
}
