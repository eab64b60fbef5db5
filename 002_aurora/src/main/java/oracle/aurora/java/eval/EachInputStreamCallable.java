/*
 * Each-method for an InputStream with a Callable. It passes the stream, the closure, a null third
 * argument and a text naming the call form to ScriptingRuntime.eachLineApply, which does the line
 * reading.
 */
package oracle.aurora.java.eval;

public class EachInputStreamCallable extends EachMethod {
 public EachInputStreamCallable() {
  setSpecializers( new String[] { "java.io.InputStream",
                                  "oracle.aurora.java.eval.Callable" } );
 }

 public void doEach(Object $collection, Object $closure) {
  java.io.InputStream collection = (java.io.InputStream) $collection;
  Callable closure = (Callable) $closure;
  if (State.DEBUG) System.out.println("-- inputStream.each: " + $collection) ;
  ScriptingRuntime.eachLineApply(collection, closure, null, "stream.each(closure) ") ;
 }
}
