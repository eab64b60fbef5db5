/*
 * AsIterator method for java.util.Collection arguments. It returns the collection's own iterator,
 * so the order and any remove support come from the collection.
 */
package oracle.aurora.java.eval;

import java.util.Collection;
import java.util.Iterator;

/**
 * Primary method of interface toIterator (java.lang.Object)
 */
public class AsIteratorCollection extends AsIteratorMethod {
  public AsIteratorCollection ()
  {
    String [] spec = new String [1];
    spec [0] = "java.util.Collection";
    setSpecializers (spec);
  }
  public Iterator toIterator (Object o) {
    Iterator res;
      {
      res = ((Collection) o).iterator ();
    }
    return res;
  }
}
