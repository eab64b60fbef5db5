/*
 * Applies a callable to each key and value of a map and adds each result to a collection the
 * caller supplies. The same collection is returned after it has been modified in place.
 */
package oracle.aurora.java.eval;

import java.util.Collection;
import java.util.Map;

public class CollectMapCollectionCallable extends CollectMethod {

  public CollectMapCollectionCallable() {
    setSpecializers(new String[] {"java.util.Map",
                                  "java.util.Collection",
                                  "oracle.aurora.java.eval.Callable"});
  }

  public Collection collect(Object a0,Object a1, Object a2) {
    Map m = (Map) a0;
    Collection col = (Collection) a1;
    Callable cb = (Callable) a2;
    for(Object e: m.keySet())
      col.add(cb.call(e, m.get(e)));
    return col;
  }
}
