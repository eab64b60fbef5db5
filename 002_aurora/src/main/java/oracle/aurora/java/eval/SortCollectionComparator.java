/*
 * Sorts any Collection with a supplied Comparator by copying it into a new ArrayList and sorting
 * that copy, so the input collection is left unchanged.
 */
package oracle.aurora.java.eval;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

public class SortCollectionComparator extends SortMethod {
  public SortCollectionComparator () {
    setSpecializers(new String [] {"java.util.Collection", "java.util.Comparator"});
  }

  public Object a(Object obj0, Object obj1) {
    Collection obj0_ = (Collection) obj0;
    Comparator obj1_ = (Comparator) obj1;
    ArrayList result = new ArrayList(obj0_);
    Collections.sort(result, obj1_);
    return (result);
  }
}
