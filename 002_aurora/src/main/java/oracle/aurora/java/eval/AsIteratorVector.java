/*
 * AsIterator method for java.util.Vector arguments, returning the vector's iterator. It is
 * registered alongside the Collection method, which Vector also matches.
 */
package oracle.aurora.java.eval;

import java.util.Iterator;
import java.util.Vector;

/**
 * Primary method of interface toIterator (java.lang.Object)
 */
public class AsIteratorVector extends AsIteratorMethod {
  public AsIteratorVector ()
  {
    String [] spec = new String [1];
    spec [0] = "java.util.Vector";
    setSpecializers (spec);
  }
  public Iterator toIterator (Object o) {
    Iterator res;
      {
      res = ((Vector) o).iterator ();
    }
    return res;
  }
}
