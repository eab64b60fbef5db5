/*
 * Applies a callable to each element that AsIterator yields for an arbitrary object and gathers
 * the results into a new list.
 */
package oracle.aurora.java.eval;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import oracle.aurora.ncomp.dynamic.dispatch.UnsuppliedArgument;

public class CollectObjectCallableUnsuppliedArgument extends CollectMethod {

  public CollectObjectCallableUnsuppliedArgument() {
    setSpecializers(new String[] {"java.lang.Object",
                                  "oracle.aurora.java.eval.Callable",
                                  "oracle.aurora.ncomp.dynamic.dispatch.UnsuppliedArgument"});
  }

  public Collection collect(Object a0,Object a1, Object a2) {
    Object o = a0 ;
    Callable cb = (Callable) a1;
    UnsuppliedArgument noarg = (UnsuppliedArgument) a2;
    Iterator it;
    Collection col = new ArrayList(Size.of(o));
    // If AsIterator returns null, the loop does not run and an empty list is returned, not null.
    for(it = AsIterator.a(o); it != null && it.hasNext();)
      col.add(cb.call(it.next()));
    return col;
  }
}
