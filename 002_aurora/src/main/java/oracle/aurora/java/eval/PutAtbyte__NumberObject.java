/*
 * Writes into a byte array at a Number index, using a Number value's byteValue or parsing the
 * value's text.
 */
package oracle.aurora.java.eval;

public class PutAtbyte__NumberObject extends PutAtMethod {

   public PutAtbyte__NumberObject() {
      setSpecializers(new String[] { "[B",
				     "java.lang.Number",
				     "java.lang.Object" });
   }

  public Object doPutAt(Object collection, Object key, Object val) {
      if (State.DEBUG) System.out.println("-- PutAt byte[Number_or_pp_parseable] = value");
      byte[] arr = (byte[]) collection;
      int i = ((Number)key).intValue();
      // byteValue narrows, so 300 stores 44; a String "12" goes through Byte.parseByte, which
      // rejects out-of-range text.
      if (val != null && val instanceof Number) arr[i] = ((Number)val).byteValue();
      else arr[i] = Byte.parseByte(val.toString());
      return val;
   }

}
