/*
 * each method for a Dictionary paired with a Callable.
 */
package oracle.aurora.java.eval;

import java.util.Dictionary;
import java.util.Enumeration;

public class EachDictionaryCallable extends EachMethod
{
  public EachDictionaryCallable() {
    super();

    setSpecializers(new String[] {"java.util.Dictionary", 
                                  "oracle.aurora.java.eval.Callable"});
  }

  public void doEach(Object objmap, Object objclosure) {
    Dictionary dictionary = (Dictionary) objmap;
    Callable closure = (Callable) objclosure;

    if (State.DEBUG) System.out.println("-- Dictionary.each: " + dictionary);

    // Keys are taken from the dictionary's keys enumeration and passed to the closure one call
    // each; values are not passed, and an empty dictionary makes no calls.
    Enumeration keys= dictionary.keys();
    while (keys.hasMoreElements()) { 
      Object elem = keys.nextElement();
      closure.call(elem);
    }
  }
}
