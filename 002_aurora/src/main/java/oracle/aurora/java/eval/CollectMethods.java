/*
 * Registers the five collect implementations with Collect once; the initialized flag turns later
 * calls into no-ops.
 */
package oracle.aurora.java.eval;

class CollectMethods {

  static boolean initialized = false;

  static void init() {
    if(initialized) return;
    Collect.add(new CollectObjectObjectObject());
    Collect.add(new CollectObjectCollectionCallable());
    Collect.add(new CollectObjectCallableUnsuppliedArgument());
    Collect.add(new CollectMapCollectionCallable());
    Collect.add(new CollectMapCallableUnsuppliedArgument());
    initialized = true;
  }

  /**
   * Running this class only forces the registration.
   */
  public static void main(String[] args)  {
    init();
  }
}
