/*
 * EachLine method for an InputStream with a Callable. It gives the stream, the closure, a null
 * third argument and a text naming the call form to ScriptingRuntime.eachLineApply.
 */
package oracle.aurora.java.eval;

public class EachLineInputStreamCallable extends EachLineMethod {
 public EachLineInputStreamCallable() {
  setSpecializers( new String[] { "java.io.InputStream",
                                  "oracle.aurora.java.eval.Callable" } );
 }

 public void doEach(Object $lines, Object $closure) {
  java.io.InputStream lines = (java.io.InputStream) $lines;
  Callable closure = (Callable) $closure;
  if (State.DEBUG) System.out.println("-- inputStream.eachLine: " + $lines) ;
  ScriptingRuntime.eachLineApply(lines, closure, null, "stream.eachLine(closure) ") ;
 }
}
