/*
 * Size method on java.util.Collection that returns the collection's element count.
 */
package oracle.aurora.java.eval;

public class SizeCollection
  extends SizeMethod
{
  public SizeCollection() {
    setSpecializers(new String[] {"java.util.Collection"});
  }
  public int of(Object arg0)
  {
    return ((java.util.Collection)arg0).size();
  }
}
