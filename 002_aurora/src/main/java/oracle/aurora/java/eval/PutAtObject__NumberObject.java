/*
 * Stores a value into an Object array at the index given by a Number key, returning the value.
 */
package oracle.aurora.java.eval;

public class PutAtObject__NumberObject extends PutAtMethod {

   public PutAtObject__NumberObject() {
      setSpecializers(new String[] { "[Ljava.lang.Object;",
				     "java.lang.Number",
				     "java.lang.Object" });
   }


  public Object doPutAt(Object collection, Object key, Object val) {
      if (State.DEBUG) System.out.println("-- PutAt Object[] Integer");
      Object[] arr = (Object[]) collection;
      // A key of 2.7 gives index 2; an index outside the array throws
      // ArrayIndexOutOfBoundsException.
      int i = ((Number)key).intValue();
      arr[i] =  val;
      return val;
   }

}
