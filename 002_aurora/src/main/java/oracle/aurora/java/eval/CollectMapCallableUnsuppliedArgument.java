/*
 * Builds a new list by applying a callable to each key and value pair of a map, for two-argument
 * calls.
 */
package oracle.aurora.java.eval;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import oracle.aurora.ncomp.dynamic.dispatch.UnsuppliedArgument;

public class CollectMapCallableUnsuppliedArgument extends CollectMethod {

  public CollectMapCallableUnsuppliedArgument() {
    setSpecializers(new String[] {"java.util.Map",
                                  "oracle.aurora.java.eval.Callable",
                                  "oracle.aurora.ncomp.dynamic.dispatch.UnsuppliedArgument"});
  }

  public Collection collect(Object a0,Object a1, Object a2) {
    Map m = (Map) a0;
    Callable cb = (Callable) a1;
    UnsuppliedArgument noarg = (UnsuppliedArgument) a2;
    // Capacity is preset from Size.of.
    Collection col = new ArrayList(Size.of(m));
    for(Object e: m.keySet()){
      // Results follow the map's key iteration order, and each value is fetched again with get.
      col.add(cb.call(e,m.get(e)));
    }
    return col;
  }
}
