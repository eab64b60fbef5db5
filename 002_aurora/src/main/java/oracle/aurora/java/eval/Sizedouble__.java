/*
 * Size method on double arrays, named [D, returning their length.
 */
package oracle.aurora.java.eval;

public class Sizedouble__
  extends SizeMethod
{
  public Sizedouble__() {
    setSpecializers(new String[] {"[D"});
  }
  public int of(Object arg0)
  {
    return ((double[])arg0).length;
  }
}
