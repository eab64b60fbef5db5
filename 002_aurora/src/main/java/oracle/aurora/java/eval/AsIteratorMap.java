/*
 * AsIterator method for java.util.Map arguments. It iterates the values, not the keys or entries,
 * so a map {a=1, b=2} yields 1 and 2.
 */
package oracle.aurora.java.eval;

import java.util.Iterator;
import java.util.Map;

/**
 * Primary method of interface toIterator (java.lang.Object)
 */
public class AsIteratorMap extends AsIteratorMethod {
  public AsIteratorMap ()
  {
    String [] spec = new String [1];
    spec [0] = "java.util.Map";
    setSpecializers (spec);
  }
  public Iterator toIterator (Object o) {
    Iterator res;
      {
      res = ((Map) o).values ().iterator ();
    }
    return res;
  }
}
