/*
 * Fallback AsIterator method for any Object. It prints the argument when State.DEBUG is set and
 * returns an iterator over an empty list, whose hasNext is false at once.
 */
package oracle.aurora.java.eval;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Primary method of interface toIterator (java.lang.Object)
 */
public class AsIteratorObject extends AsIteratorMethod {
  public AsIteratorObject ()
  {
    String [] spec = new String [1];
    spec [0] = "java.lang.Object";
    setSpecializers (spec);
  }
  public Iterator toIterator (Object o) {
    Object object = o;
    if (State.DEBUG)
      System.out.println ("-- root of all AsIterator(); object: " + object);
    return (new ArrayList ()).iterator ();
  }
}
