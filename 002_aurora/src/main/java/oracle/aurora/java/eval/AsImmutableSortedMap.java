/*
 * AsImmutable method for java.util.SortedMap arguments. Returning
 * Collections.unmodifiableSortedMap keeps the comparator and ordering, which a plain Map wrapper
 * would hide.
 */
package oracle.aurora.java.eval;

import java.util.Collections;
import java.util.SortedMap;

/**
 * Primary method of interface wrap (java.lang.Object)
 */
public class AsImmutableSortedMap extends AsImmutableMethod {
  public AsImmutableSortedMap ()
  {
    String [] spec = new String [1];
    spec [0] = "java.util.SortedMap";
    setSpecializers (spec);
  }
  public Object wrap (Object o) {
    Object res;
      {
      res = Collections.unmodifiableSortedMap ((SortedMap) o);
    }
    return res;
  }
}
