/*
 * EachLine method for a File with a Callable. It delegates to ScriptingRuntime.eachLineApply with
 * a null third argument and a text naming the eachLine call form.
 */
package oracle.aurora.java.eval;

public class EachLineFileCallable extends EachLineMethod {
 public EachLineFileCallable() {
  setSpecializers( new String[] { "java.io.File",
                                  "oracle.aurora.java.eval.Callable" } );
 }

 public void doEach(Object $lines, Object $closure) {
  java.io.File lines = (java.io.File) $lines;
  Callable closure = (Callable) $closure;
  if (State.DEBUG) System.out.println("-- file.eachLine: " + $lines) ;
  ScriptingRuntime.eachLineApply(lines, closure, null, "file.eachLine(closure) ") ;
 }
}
