/*
 * Size method on byte arrays, named [B, returning their length.
 */
package oracle.aurora.java.eval;

public class Sizebyte__
  extends SizeMethod
{
  public Sizebyte__() {
    setSpecializers(new String[] {"[B"});
  }
  public int of(Object arg0)
  {
    return ((byte[])arg0).length;
  }
}
