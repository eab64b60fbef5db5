/*
 * Size method on java.util.Map that returns its entry count.
 */
package oracle.aurora.java.eval;

public class SizeMap
  extends SizeMethod
{
  public SizeMap() {
    setSpecializers(new String[] {"java.util.Map"});
  }
  public int of(Object arg0)
  {
    return ((java.util.Map)arg0).size();
  }
}
