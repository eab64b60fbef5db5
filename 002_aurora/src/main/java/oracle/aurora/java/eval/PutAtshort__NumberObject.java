/*
 * Writes into a short array at a Number index, converting a Number value with shortValue or
 * parsing other values' text.
 */
package oracle.aurora.java.eval;

public class PutAtshort__NumberObject extends PutAtMethod {

   public PutAtshort__NumberObject() {
      setSpecializers(new String[] { "[S",
				     "java.lang.Number",
				     "java.lang.Object" });								 
   }

   public Object doPutAt(Object collection, Object key, Object val) {
      if (State.DEBUG) System.out.println("-- PutAt short[Number_or_pp_parseable] = value");
      short[] arr = (short[]) collection;
      int i = ((Number)key).intValue();
      // shortValue narrows, so 70000 stores 4464; text goes through Short.parseShort, which
      // rejects values outside the short range.
      if (val != null && val instanceof Number) arr[i] = ((Number)val).shortValue();
      else arr[i] = Short.parseShort(val.toString());
      return val;
   }
}
