/*
 * AsIterator method for java.util.zip.ZipFile arguments. It walks the archive's entries by
 * adapting the entries enumeration through ScriptingRuntime.newEnumerationIterator.
 */
package oracle.aurora.java.eval;

import java.util.Iterator;
import java.util.zip.ZipFile;

/**
 * Primary method of interface toIterator (java.lang.Object)
 */
public class AsIteratorZipFile extends AsIteratorMethod {
  public AsIteratorZipFile ()
  {
    String [] spec = new String [1];
    spec [0] = "java.util.zip.ZipFile";
    setSpecializers (spec);
  }
  public Iterator toIterator (Object o) {
    Iterator res;
      {
      res = (ScriptingRuntime.newEnumerationIterator
     (((ZipFile) o).entries ()));
    }
    return res;
  }
}
