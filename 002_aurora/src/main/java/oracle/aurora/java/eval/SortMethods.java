/*
 * Registers the six sort methods with the Sort generic function once; the initialized flag makes
 * later init calls return without adding duplicates.
 */
package oracle.aurora.java.eval;

class SortMethods {

  static boolean initialized = false;

  static void init () {
    if (initialized)
      return;
    Sort.add(new SortObjectObject ());
    Sort.add(new SortCollectionComparator ());
    Sort.add(new SortCollectionUnsuppliedArgument ());
    Sort.add(new SortSortedSetObject ());
    Sort.add(new SortListComparator ());
    Sort.add(new SortListUnsuppliedArgument ());
    initialized = true;
  }

  public static void main(String [] args) {
    init();
  }

  static final SwissKnifeComparator SWISS = new SwissKnifeComparator();
}
