/*
 * Writes a Character into a char array at the index taken from a Number key, returning the
 * Character.
 */
package oracle.aurora.java.eval;

public class PutAtchar__NumberCharacter extends PutAtMethod {

  public PutAtchar__NumberCharacter() {
      setSpecializers(new String[] { "[C",
				     "java.lang.Number",
				     "java.lang.Character" });
   }

   public Object doPutAt(Object collection, Object key, Object val) {
      if (State.DEBUG) System.out.println("-- PutAt char[] = Character");
      char[] arr = (char[]) collection;
      int i = ((Number)key).intValue();
      // The cast and unboxing require the value to be a non-null Character.
      arr[i] =  ((Character) val).charValue();
      return val;
   }

}
