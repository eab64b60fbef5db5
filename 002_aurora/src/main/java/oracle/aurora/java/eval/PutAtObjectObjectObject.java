/*
 * Fallback putAt entry for Object, Object, Object: it stores nothing and just returns the given
 * value, printing the target in debug mode.
 */
package oracle.aurora.java.eval;

public class PutAtObjectObjectObject extends PutAtMethod {

   public PutAtObjectObjectObject() {
      setSpecializers(new String[] { "java.lang.Object",
				     "java.lang.Object",
				     "java.lang.Object" });
   }


  public Object doPutAt(Object collection, Object key, Object value) {
      if (State.DEBUG) System.out.println("-- root of all PutAt: collection: "+collection);
      return value;
   }

}
