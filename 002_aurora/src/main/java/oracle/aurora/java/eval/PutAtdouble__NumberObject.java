/*
 * Writes into a double array at a Number index; Number values convert with doubleValue, anything
 * else is parsed from its text.
 */
package oracle.aurora.java.eval;

public class PutAtdouble__NumberObject extends PutAtMethod {

   
  public PutAtdouble__NumberObject() {
      setSpecializers(new String[] { "[D",
				     "java.lang.Number",
				     "java.lang.Object" });
   }

  public Object doPutAt(Object collection, Object key, Object val) {
      if (State.DEBUG) System.out.println("-- PutAt double[Number_or_pp_parseable] = value");
      double[] arr = (double[]) collection;
      int i = ((Number)key).intValue();
      // An Integer 3 stores 3.0, while the String "2.5" is parsed to 2.5; the original object is
      // returned.
      if (val != null && val instanceof Number) arr[i] = ((Number)val).doubleValue();
      else arr[i] = Double.parseDouble(val.toString());
      return val;
   }

}
