/*
 * Sorts a Collection when no comparator was passed: it copies the elements into a new ArrayList
 * and sorts the copy with the shared SwissKnifeComparator, leaving the input untouched.
 */
package oracle.aurora.java.eval;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import oracle.aurora.ncomp.dynamic.dispatch.UnsuppliedArgument;

public class SortCollectionUnsuppliedArgument extends SortMethod {
  public SortCollectionUnsuppliedArgument () {
    setSpecializers(new String [] {"java.util.Collection", "oracle.aurora.ncomp.dynamic.dispatch.UnsuppliedArgument"});
  }

  public Object a(Object obj0, Object obj1) {
    Collection obj0_ = (Collection) obj0;
    UnsuppliedArgument obj1_ = (UnsuppliedArgument) obj1;
    ArrayList result = new ArrayList(obj0_);
    Collections.sort(result, SortMethods.SWISS);
    return (result);
  }
}
