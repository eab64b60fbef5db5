/*
 * eachByte method for an InputStream paired with a Callable; it hands the stream directly to
 * ScriptingRuntime.eachByte.
 */
package oracle.aurora.java.eval;

import java.io.InputStream;

public class EachByteInputStreamCallable extends EachByteMethod
{
  public EachByteInputStreamCallable() {
    super();

    setSpecializers(new String[] {"java.io.InputStream", 
                                  "oracle.aurora.java.eval.Callable"});
  }

  public void doEach(Object objfile, Object objclosure) {
    InputStream instream = (InputStream) objfile;
    Callable closure = (Callable) objclosure;

    // Any exception is rethrown as an Error naming it.
    try {
      ScriptingRuntime.eachByte(instream, closure);
    }
    catch (Exception ex) { throw new Error("got exception " + ex); }
  }
}
