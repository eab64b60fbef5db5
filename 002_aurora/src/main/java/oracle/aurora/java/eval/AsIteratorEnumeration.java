/*
 * AsIterator method for java.util.Enumeration arguments. ScriptingRuntime.newEnumerationIterator
 * adapts the enumeration so that callers can walk it as an Iterator.
 */
package oracle.aurora.java.eval;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Primary method of interface toIterator (java.lang.Object)
 */
public class AsIteratorEnumeration extends AsIteratorMethod {
  public AsIteratorEnumeration ()
  {
    String [] spec = new String [1];
    spec [0] = "java.util.Enumeration";
    setSpecializers (spec);
  }
  public Iterator toIterator (Object o) {
    Iterator res;
      {
      res = ScriptingRuntime.newEnumerationIterator ((Enumeration) o);
    }
    return res;
  }
}
