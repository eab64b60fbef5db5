/*
 * each method for an AbstractList paired with a Callable: it calls the closure once per element,
 * in iterator order.
 */
package oracle.aurora.java.eval;

import java.util.AbstractList;
import java.util.Iterator;

public class EachAbstractListCallable extends EachMethod
{
  public EachAbstractListCallable() {
    super();

    setSpecializers(new String[] {"java.util.AbstractList", 
                                  "oracle.aurora.java.eval.Callable"});
  }

  public void doEach(Object objlist, Object objclosure) {
    AbstractList list = (AbstractList) objlist;
    Callable closure = (Callable) objclosure;

    if (State.DEBUG) System.out.println("-- AbstractMap.each: " + list);

    // The closure's return value is ignored; an empty list makes no calls.
    for (Iterator iter = list.iterator(); iter.hasNext(); )
    { Object elem = iter.next();
      closure.call(elem);
    }
  }
}
