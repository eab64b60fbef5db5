/*
 * Size method on Object arrays, named by the class name [Ljava.lang.Object;, returning the array
 * length.
 */
package oracle.aurora.java.eval;

public class SizeObject__
  extends SizeMethod
{
  public SizeObject__() {
    setSpecializers(new String[] {"[Ljava.lang.Object;"});
  }
  public int of(Object arg0)
  {
    return ((Object[])arg0).length;
  }
}
