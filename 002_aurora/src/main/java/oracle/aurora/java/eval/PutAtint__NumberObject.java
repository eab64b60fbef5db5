/*
 * Writes into an int array at a Number index, converting a Number value with intValue or parsing
 * other values' text.
 */
package oracle.aurora.java.eval;

public class PutAtint__NumberObject extends PutAtMethod {
   
  public PutAtint__NumberObject() {
      setSpecializers(new String[] { "[I",
				     "java.lang.Number",
				     "java.lang.Object" });
   }

  public Object doPutAt(Object collection, Object key, Object val) {
     if (State.DEBUG) System.out.println("-- PutAt int[Number_or_pp_parseable] = value");
      int[] arr = (int[]) collection;
      int i = ((Number)key).intValue();
      // A Double 7.9 is truncated to 7, but the String "7.9" fails Integer.parseInt with
      // NumberFormatException.
      if (val != null && val instanceof Number) arr[i] = ((Number)val).intValue();
      else arr[i] = Integer.parseInt(val.toString());
      return val;
   }
}
