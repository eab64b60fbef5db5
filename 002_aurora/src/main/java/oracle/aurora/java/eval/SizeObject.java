/*
 * Fallback size method on java.lang.Object: returns 0 for any argument and logs it when debugging.
 */
package oracle.aurora.java.eval;

public class SizeObject
  extends SizeMethod
{
  public SizeObject() {
    setSpecializers(new String[] {"java.lang.Object"});
  }
  public int of(Object arg0)
  {
    if (State.DEBUG)
      System.out.println("-- root of all size(); object: " + arg0);
    return 0;
  }
}
