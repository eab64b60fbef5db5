/*
 * each method for an AbstractMap paired with a Callable.
 */
package oracle.aurora.java.eval;

import java.util.AbstractMap;
import java.util.Iterator;

public class EachAbstractMapCallable extends EachMethod
{
  public EachAbstractMapCallable() {
    super();

    setSpecializers(new String[] {"java.util.AbstractMap", 
                                  "oracle.aurora.java.eval.Callable"});
  }

  public void doEach(Object objmap, Object objclosure) {
    AbstractMap map = (AbstractMap) objmap;
    Callable closure = (Callable) objclosure;

    if (State.DEBUG) System.out.println("-- AbstractMap.each: " + map);

    // Only keys are passed to the closure, one call per key in keySet order; values are never
    // handed over.
    for (Iterator iter = map.keySet().iterator(); iter.hasNext(); )
    { Object elem = iter.next();
      closure.call(elem);
    }
  }
}
