/*
 * Registers six AsSynchronizedMethod instances with the AsSynchronized generic function, guarded
 * by a static flag.
 */
package oracle.aurora.java.eval;

class AsSynchronizedMethods {

  /** Registers the AsSynchronized methods once.
    */
  static void init() {
    if (initialized) return;
    AsSynchronized.add(new AsSynchronizedObject());
    AsSynchronized.add(new AsSynchronizedCollection());
    AsSynchronized.add(new AsSynchronizedMap());
    AsSynchronized.add(new AsSynchronizedSortedMap());
    AsSynchronized.add(new AsSynchronizedList());
    AsSynchronized.add(new AsSynchronizedSet());
    // Set only after every add returns, so a failing add leaves it false.
    initialized = true;
  }

  public static void main(String args[]) {
    init();
  }
  
  static boolean initialized = false;
}
