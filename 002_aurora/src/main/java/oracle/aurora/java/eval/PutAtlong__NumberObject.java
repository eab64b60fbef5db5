/*
 * Writes into a long array at a Number index, converting a Number value with longValue or parsing
 * other values' text.
 */
package oracle.aurora.java.eval;

public class PutAtlong__NumberObject extends PutAtMethod {
   
public PutAtlong__NumberObject() {
      setSpecializers(new String[] { "[J",
				     "java.lang.Number",
				     "java.lang.Object" });								 
   }

   public Object doPutAt(Object collection, Object key, Object val) {
      if (State.DEBUG) System.out.println("-- PutAt long[Number_or_pp_parseable] = value");
      long[] arr = (long[]) collection;
      int i = ((Number)key).intValue();
      // Long.parseLong takes only integer text, so "42" works and "4.2" throws
      // NumberFormatException.
      if (val != null && val instanceof Number) arr[i] = ((Number)val).longValue();
      else arr[i] = Long.parseLong(val.toString());
      return val;
   }
}
