/*
 * Writes into a float array at a Number index; Number values convert with floatValue, anything
 * else is parsed from its text.
 */
package oracle.aurora.java.eval;

public class PutAtfloat__NumberObject extends PutAtMethod {

   public PutAtfloat__NumberObject() {
      setSpecializers(new String[] { "[F",
				     "java.lang.Number",
				     "java.lang.Object" });
   }


   public Object doPutAt(Object collection, Object key, Object val) {
      if (State.DEBUG) System.out.println("-- PutAt float[Number_or_pp_parseable] = value");
      float[] arr = (float[]) collection;
      int i = ((Number)key).intValue();
      // A Double 0.1 narrows to the nearest float, and the String "1.5" parses to 1.5f.
      if (val != null && val instanceof Number) arr[i] = ((Number)val).floatValue();
      else arr[i] = Float.parseFloat(val.toString());
      return val;
   }

}
