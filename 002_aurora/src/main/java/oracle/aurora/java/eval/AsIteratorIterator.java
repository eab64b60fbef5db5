/*
 * AsIterator method for java.util.Iterator arguments. The argument is returned unchanged, so
 * callers share its position.
 */
package oracle.aurora.java.eval;

import java.util.Iterator;

/**
 * Primary method of interface toIterator (java.lang.Object)
 */
public class AsIteratorIterator extends AsIteratorMethod {
  public AsIteratorIterator ()
  {
    String [] spec = new String [1];
    spec [0] = "java.util.Iterator";
    setSpecializers (spec);
  }
  public Iterator toIterator (Object o) {
    Iterator res;
      {
      res = (Iterator) o;
    }
    return res;
  }
}
