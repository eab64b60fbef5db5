/*
 * Applies a callable to each element that AsIterator yields for an object and appends each result
 * to the caller's collection. That same collection is returned.
 */
package oracle.aurora.java.eval;

import java.util.Collection;
import java.util.Iterator;

public class CollectObjectCollectionCallable extends CollectMethod {

  public CollectObjectCollectionCallable() {
    setSpecializers(new String[] {"java.lang.Object",
                                  "java.util.Collection",
                                  "oracle.aurora.java.eval.Callable"});
  }

  public Collection collect(Object a0,Object a1, Object a2) {
    Object o = a0 ;
    Collection col = (Collection) a1;
    Callable cb = (Callable) a2;
    Iterator it;
    // A null iterator skips the loop, so the collection is returned unchanged.
    for(it = AsIterator.a(o); it != null && it.hasNext();)
      col.add(cb.call(it.next()));
    return col;
  }
}
