/*
 * Each-method for a Reader with a Callable. It passes the reader, the closure, a null third
 * argument and a text naming the call form to ScriptingRuntime.eachLineApply.
 */
package oracle.aurora.java.eval;

public class EachReaderCallable extends EachMethod {
 public EachReaderCallable() {
  setSpecializers( new String[] { "java.io.Reader",
                                  "oracle.aurora.java.eval.Callable" } );
 }
 public void doEach(Object $collection, Object $closure) {
  java.io.Reader collection = (java.io.Reader) $collection;
  Callable closure = (Callable) $closure;
  if (State.DEBUG) System.out.println("-- reader.each: " + $collection) ;
  ScriptingRuntime.eachLineApply(collection, closure, null, "reader.each(closure) ") ;
 }
}
