/*
 * Registers the seven AsIterator methods with the shared generic function. The initialized flag
 * turns each call after the first into a no-op, so registration happens once.
 */
package oracle.aurora.java.eval;

class AsIteratorMethods {
  static boolean initialized = false;
  static void init () {
    if (initialized)
      return;
    AsIterator.add (new AsIteratorObject ());
    // used by toIterator ();
    AsIterator.add (new AsIteratorIterator ());
    AsIterator.add (new AsIteratorEnumeration ());
    AsIterator.add (new AsIteratorCollection ());
    AsIterator.add (new AsIteratorMap ());
    AsIterator.add (new AsIteratorVector ());
    AsIterator.add (new AsIteratorZipFile ());
    initialized = true;
  }
  public static void main (String [] args) {
    init ();
  }
}
