package oracle.aurora.java.eval;

import java.util.SortedSet;

public class SortSortedSetObject extends SortMethod {
  public SortSortedSetObject () {
    setSpecializers(new String [] {"java.util.SortedSet", "java.lang.Object"});
  }

  /**
   * A sorted set is returned as is, whatever the second argument is.
   */
  public Object a(Object obj0, Object obj1) {
    SortedSet obj0_ = (SortedSet) obj0;
    // a sorted set keeps its own order; it is returned as is
    return (obj0_);
  }
}
