/*
 * Writes a String into a String array at the position given by a Number key and returns that
 * String.
 */
package oracle.aurora.java.eval;

public class PutAtString__NumberString extends PutAtMethod {

   public PutAtString__NumberString() {
      setSpecializers(new String[] { "[Ljava.lang.String;",
				     "java.lang.Number",
				     "java.lang.String" });
   }

  public Object doPutAt(Object collection, Object key, Object val) {
     if (State.DEBUG) System.out.println("-- PutAt String[]");
     String[] arr = (String[]) collection;
     // intValue truncates, so a key of 1.9 writes slot 1.
     int i = ((Number)key).intValue();
     arr[i] =  (String) val;
     return val;
  }

}
