/*
 * Sorts a List in place with the supplied Comparator and returns that same list, so the caller's
 * list is modified.
 */
package oracle.aurora.java.eval;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortListComparator extends SortMethod {
  public SortListComparator () {
    setSpecializers(new String [] {"java.util.List", "java.util.Comparator"});
  }

  public Object a(Object obj0, Object obj1) {
    List obj0_ = (List) obj0;
    Comparator obj1_ = (Comparator) obj1;
    Collections.sort(obj0_ , obj1_  );
    return (obj0_);
  }
}
