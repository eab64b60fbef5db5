/*
 * With a String key on any object, stores the value in the property map that
 * GetAtMethods.getProperties returns for that object, then returns the value.
 */
package oracle.aurora.java.eval;

public class PutAtObjectStringObject extends PutAtMethod {

   public PutAtObjectStringObject() {
      setSpecializers(new String[] { "java.lang.Object",
				     "java.lang.String",
				     "java.lang.Object"});
   }

  public Object doPutAt(Object collection, Object key, Object val) {
      if (State.DEBUG) System.out.println("-- PutAt:n: symbol-property");
      GetAtMethods.getProperties(collection).put((String) key,val);
      return val;
   }

}
