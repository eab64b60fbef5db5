/*
 * each method for an AbstractSet paired with a Callable: it calls the closure once per member, in
 * the set's iterator order; an empty set makes no calls.
 */
package oracle.aurora.java.eval;

import java.util.AbstractSet;
import java.util.Iterator;

public class EachAbstractSetCallable extends EachMethod
{
  public EachAbstractSetCallable() {
    super();

    setSpecializers(new String[] {"java.util.AbstractSet", 
                                  "oracle.aurora.java.eval.Callable"});
  }

  public void doEach(Object objset, Object objclosure) {
    AbstractSet set = (AbstractSet) objset;
    Callable closure = (Callable) objclosure;

    if (State.DEBUG) System.out.println("-- AbstractMap.each: " + set);

    for (Iterator iter = set.iterator(); iter.hasNext(); ) {
      Object elem = iter.next();
      closure.call(elem);
    }
  }
}
