/*
 * AsImmutable method for java.util.Set arguments. It returns Collections.unmodifiableSet, a
 * read-only view of the same set.
 */
package oracle.aurora.java.eval;

import java.util.Collections;
import java.util.Set;

/**
 * Primary method of interface wrap (java.lang.Object)
 */
public class AsImmutableSet extends AsImmutableMethod {
  public AsImmutableSet ()
  {
    String [] spec = new String [1];
    spec [0] = "java.util.Set";
    setSpecializers (spec);
  }
  public Object wrap (Object o) {
    Object res;
      {
      res = Collections.unmodifiableSet ((Set) o);
    }
    return res;
  }
}
