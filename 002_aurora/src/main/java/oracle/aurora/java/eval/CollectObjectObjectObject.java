/*
 * Most general collect method, matching any three objects; it only logs when debugging and returns
 * null.
 */
package oracle.aurora.java.eval;

import java.util.Collection;

public class CollectObjectObjectObject extends CollectMethod {

  public CollectObjectObjectObject() {
    setSpecializers(new String[] {"java.lang.Object",
                                  "java.lang.Object",
                                  "java.lang.Object"});
  }

  public Collection collect(Object a0,Object a1, Object a2) {
    if (State.DEBUG) System.out.println("-- root of all collect();");
    return null;
  }
}
