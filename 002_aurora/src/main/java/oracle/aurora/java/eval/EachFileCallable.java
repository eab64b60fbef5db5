/*
 * Each-method for a File with a Callable. It hands the file, the closure, a null third argument
 * and a text naming the call form to ScriptingRuntime.eachLineApply.
 */
package oracle.aurora.java.eval;

public class EachFileCallable extends EachMethod {
 public EachFileCallable() {
  setSpecializers( new String[] { "java.io.File",
                                  "oracle.aurora.java.eval.Callable" } );
 }

 public void doEach(Object $collection, Object $closure) {
  java.io.File collection = (java.io.File) $collection;
  Callable closure = (Callable) $closure;
  if (State.DEBUG) System.out.println("-- file.each: " + $collection) ;
  ScriptingRuntime.eachLineApply(collection, closure, null, "file.each(closure) ") ;
 }
}
