/*
 * Sorts a List in place with the shared SwissKnifeComparator when no comparator was passed,
 * returning the same, now reordered list.
 */
package oracle.aurora.java.eval;

import java.util.Collections;
import java.util.List;

import oracle.aurora.ncomp.dynamic.dispatch.UnsuppliedArgument;

public class SortListUnsuppliedArgument extends SortMethod {
  public SortListUnsuppliedArgument () {
    setSpecializers(new String [] {"java.util.List", "oracle.aurora.ncomp.dynamic.dispatch.UnsuppliedArgument"});
  }

  public Object a(Object obj0, Object obj1) {
    List obj0_ = (List) obj0;
    UnsuppliedArgument obj1_ = (UnsuppliedArgument) obj1;
    Collections.sort(obj0_ , SortMethods.SWISS);
    return (obj0_);
  }
}
