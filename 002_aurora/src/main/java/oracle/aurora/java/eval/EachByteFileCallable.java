/*
 * eachByte method for a File paired with a Callable: it opens an input stream on the file and
 * passes it to ScriptingRuntime.eachByte.
 */
package oracle.aurora.java.eval;

import java.io.File;

public class EachByteFileCallable extends EachByteMethod
{
  public EachByteFileCallable() {
    super();

    setSpecializers(new String[] {"java.io.File", 
                                  "oracle.aurora.java.eval.Callable"});
  }

  public void doEach(Object objfile, Object objclosure) {
    File file = (File) objfile;
    Callable closure = (Callable) objclosure;

    // Any exception, from opening or reading, becomes an Error carrying its text.
    try {
      ScriptingRuntime.eachByte(ScriptingRuntime.newInputStream(file), closure);
    }
    catch (Exception ex) { throw new Error("got exception " + ex); }
  }
}
