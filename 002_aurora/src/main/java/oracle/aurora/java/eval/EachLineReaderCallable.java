/*
 * EachLine method for a Reader with a Callable. It forwards the reader, the closure, a null third
 * argument and a text naming the call form to ScriptingRuntime.eachLineApply.
 */
package oracle.aurora.java.eval;

public class EachLineReaderCallable extends EachLineMethod {
 public EachLineReaderCallable() {
  setSpecializers( new String[] { "java.io.Reader",
                                  "oracle.aurora.java.eval.Callable" } );
 }

 public void doEach(Object $lines, Object $closure) {
  java.io.Reader lines = (java.io.Reader) $lines;
  Callable closure = (Callable) $closure;
  if (State.DEBUG) System.out.println("-- reader.eachLine: " + $lines) ;
  ScriptingRuntime.eachLineApply(lines, closure, null, "reader.eachLine(closure) ") ;
 }
}
