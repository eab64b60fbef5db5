/*
 * AsImmutable method for java.util.List arguments. It returns Collections.unmodifiableList, a
 * read-only view that keeps list order and indexed access.
 */
package oracle.aurora.java.eval;

import java.util.Collections;
import java.util.List;

/**
 * Primary method of interface wrap (java.lang.Object)
 */
public class AsImmutableList extends AsImmutableMethod {
  public AsImmutableList ()
  {
    String [] spec = new String [1];
    spec [0] = "java.util.List";
    setSpecializers (spec);
  }
  public Object wrap (Object o) {
    Object res;
      {
      res = Collections.unmodifiableList ((List) o);
    }
    return res;
  }
}
