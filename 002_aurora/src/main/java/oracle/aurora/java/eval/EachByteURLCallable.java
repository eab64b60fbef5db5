/*
 * eachByte method for a URL paired with a Callable: it opens a connection and feeds its input
 * stream to ScriptingRuntime.eachByte.
 */
package oracle.aurora.java.eval;

import java.net.URL;

public class EachByteURLCallable extends EachByteMethod
{
  public EachByteURLCallable() {
    super();

    setSpecializers(new String[] {"java.net.URL", 
                                  "oracle.aurora.java.eval.Callable"});
  }

  public void doEach(Object url, Object objclosure) {
    URL url_ = (URL) url;
    Callable closure = (Callable) objclosure;

    // Connection or read failures surface as an Error with the exception text.
    try {
      ScriptingRuntime.eachByte(url_.openConnection().getInputStream(), closure);
    }
    catch (Exception ex) { throw new Error("got exception " + ex); }
  }
}
