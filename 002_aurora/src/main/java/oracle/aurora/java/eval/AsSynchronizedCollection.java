/*
 * AsSynchronized method for java.util.Collection arguments. Collections.synchronizedCollection
 * returns a wrapper whose single operations lock one monitor, though the caller must still hold
 * that lock while iterating.
 */
package oracle.aurora.java.eval;

import java.util.Collection;
import java.util.Collections;

/**
 * Primary method of interface asSynchronized (java.lang.Object)
 */
public class AsSynchronizedCollection extends AsSynchronizedMethod {
  public AsSynchronizedCollection ()
  {
    String [] spec = new String [1];
    spec [0] = "java.util.Collection";
    setSpecializers (spec);
  }
  public Object asSynchronized (Object o) {
    Object res;
      {
      res = Collections.synchronizedCollection ((Collection) o);
    }
    return res;
  }
}
