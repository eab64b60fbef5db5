/*
 * AsImmutable method for java.util.Map arguments. It returns Collections.unmodifiableMap, a
 * read-only view of the keys, values and entries.
 */
package oracle.aurora.java.eval;

import java.util.Collections;
import java.util.Map;

/**
 * Primary method of interface wrap (java.lang.Object)
 */
public class AsImmutableMap extends AsImmutableMethod {
  public AsImmutableMap ()
  {
    String [] spec = new String [1];
    spec [0] = "java.util.Map";
    setSpecializers (spec);
  }
  public Object wrap (Object o) {
    Object res;
      {
      res = Collections.unmodifiableMap ((Map) o);
    }
    return res;
  }
}
