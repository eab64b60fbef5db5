/*
 * Dispatch entry that stores any key and value into a Hashtable and returns the stored value.
 */
package oracle.aurora.java.eval;

import java.util.Hashtable;

public class PutAtHashtableObjectObject extends PutAtMethod {

   public PutAtHashtableObjectObject() {
      setSpecializers(new String[] { "java.util.Hashtable",
				     "java.lang.Object",
				     "java.lang.Object" });
   }

  public Object doPutAt(Object collection, Object key, Object val) {
      if (State.DEBUG) System.out.println("-- PutAt Hashtable");
      ((Hashtable)collection).put(key, val);
      return val;
   }

}
