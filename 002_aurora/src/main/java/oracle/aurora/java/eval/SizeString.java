/*
 * Size method on String that returns its character count.
 */
package oracle.aurora.java.eval;

public class SizeString
  extends SizeMethod
{
  public SizeString() {
    setSpecializers(new String[] {"java.lang.String"});
  }
  public int of(Object arg0)
  {
    return ((String)arg0).length();
  }
}
