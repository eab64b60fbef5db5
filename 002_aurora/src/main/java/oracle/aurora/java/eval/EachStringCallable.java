/*
 * Each-method for a String with a Callable. It calls the closure with one-character substrings in
 * order, so "ab" yields "a" then "b", and an empty string yields no calls.
 */
package oracle.aurora.java.eval;

public class EachStringCallable extends EachMethod {
 public EachStringCallable() {
  setSpecializers( new String[] { "java.lang.String",
                                  "oracle.aurora.java.eval.Callable" } );
 }

 public void doEach(Object $collection, Object $closure) {
  java.lang.String collection = (java.lang.String) $collection;
  Callable closure = (Callable) $closure;
  if (State.DEBUG) System.out.println("-- string.each: " + $collection) ;
  int len = collection.length();
  for (int i = 0; i<len; i++) closure.call(collection.substring(i,i+1));
 }
}
