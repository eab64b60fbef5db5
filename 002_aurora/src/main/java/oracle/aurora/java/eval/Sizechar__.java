/*
 * Size method on char arrays, named [C, returning their length.
 */
package oracle.aurora.java.eval;

public class Sizechar__
  extends SizeMethod
{
  public Sizechar__() {
    setSpecializers(new String[] {"[C"});
  }
  public int of(Object arg0)
  {
    return ((char[])arg0).length;
  }
}
