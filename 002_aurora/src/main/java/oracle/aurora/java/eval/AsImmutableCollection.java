/*
 * Registered AsImmutable method for java.util.Collection arguments. It returns
 * Collections.unmodifiableCollection, a read-only view through which later changes to the original
 * collection stay visible.
 */
package oracle.aurora.java.eval;

import java.util.Collection;
import java.util.Collections;

/**
 * Primary method of interface wrap (java.lang.Object)
 */
public class AsImmutableCollection extends AsImmutableMethod {
  public AsImmutableCollection ()
  {
    String [] spec = new String [1];
    spec [0] = "java.util.Collection";
    setSpecializers (spec);
  }
  public Object wrap (Object o) {
    Object res;
      {
      res = Collections.unmodifiableCollection ((Collection) o);
    }
    return res;
  }
}
