/*
 * Registers the six AsImmutable methods with the shared generic function. The initialized flag
 * turns each call after the first into a no-op.
 */
package oracle.aurora.java.eval;

class AsImmutableMethods {
  static boolean initialized = false;
  static void init () {
    if (initialized)
      return;
    AsImmutable.add (new AsImmutableObject ());
    // used by wrap ();
    AsImmutable.add (new AsImmutableCollection ());
    AsImmutable.add (new AsImmutableMap ());
    AsImmutable.add (new AsImmutableSortedMap ());
    AsImmutable.add (new AsImmutableList ());
    AsImmutable.add (new AsImmutableSet ());
    initialized = true;
  }
  public static void main (String [] args) {
    init ();
  }
}
