/*
 * Caches dispatch decisions by mapping each tuple of argument classes to the effective
 * DynamicMethod chosen for it. The tuples are stored as nested DiscriminatorTables, one level per
 * argument position, with the method at the last level. The tables compare keys by identity, which
 * suits Class objects. Null arguments are keyed by the NullArgument singleton's class, so they can
 * still be looked up. The get overloads here find nothing, and subclasses override the arity they
 * serve. encache fills the tree, and flushCache empties it when the method set changes.
 */
package oracle.aurora.ncomp.dynamic.dispatch;

/* A Discriminator is a class which maps tuples of argument classes
   to dynamic methods.
*/
public class Discriminator {

  /**
   * A single shared instance means every null argument maps to the same Class object, so all null
   * arguments share one cache key.
   */
  public static final NullArgument
    nullArgumentSingleton = new NullArgument();
  public static final Class
   nullArgumentClass = nullArgumentSingleton.getClass();

  public static final UnsuppliedArgument
    unsuppliedArgumentSingleton = new UnsuppliedArgument();
  public static final Class
   unsuppliedArgumentClass = unsuppliedArgumentSingleton.getClass();

//------------------------------------------------------------------------

  DiscriminatorTable table = new DiscriminatorTable();


  // A null argument is mapped to the class of the NullArgument singleton
  static final Class getClass(Object object) {
    return object == null ? nullArgumentClass : object.getClass();
  }
//------------------------------------------------------------------------

  public Object get() { return null; }
  /**
   * Every lookup in this base class misses, so callers always fall back to computing the effective
   * method; a subclass overrides the arity it supports.
   */
  public Object get(Object argument0) { return null; }
  public Object get(Object argument0, Object argument1) { return null; }
  public Object get(Object argument0, Object argument1, Object argument2) { 
    return null;
    }
  public Object get(Object argument0, Object argument1, Object argument2, Object argument3) { return null; }
  public Object get(Object argument0, Object argument1, Object argument2, Object argument3, Object argument4) { return null; }
  public Object get(Object argument0, Object argument1, Object argument2, Object argument3, Object argument4, Object argument5) { return null; }
  public Object get(Object args[]) { return null; }
//------------------------------------------------------------------------

  public void encache(Object args[], DynamicMethod method) {
    // Converts the arguments to classes through Utilities and stores the method along that path,
    // starting at this instance's root table.
    encacheUsingClasses(
      Utilities.argsToArgClasses(args),
      method,
      table);
  }
//------------------------------------------------------------------------

  public static void encacheUsingClasses(Class argClasses[], DynamicMethod method, DiscriminatorTable table) {
    // Walks or builds one nested table per leading position, and the last class keys the method
    // itself. Example: classes (Statement, Expression) make the root map Statement to a new
    // subtable, which then maps Expression to the method. An existing subtable is reused, so
    // methods sharing a first class share one subtable.
    int lastIndex = argClasses.length - 1;

    for (int i=0; i < lastIndex; i++) {
      DiscriminatorTable nextTable =
        (DiscriminatorTable)table.get(argClasses[i]);
      if (nextTable == null) {
        nextTable = new DiscriminatorTable();
        table.put(argClasses[i], nextTable);
      }
      table = nextTable;
    }

    // put replaces any method already cached under the same class tuple.
    table.put(argClasses[lastIndex], method);
  }
//------------------------------------------------------------------------

  boolean cacheIsEmpty() {
    // Only root-level keys are counted, which is enough to tell whether anything is cached.
    return table.size() == 0;
  }
//------------------------------------------------------------------------

  final void flushCache() {
    // Clearing the root drops every nested subtable reachable from it.
    table.clear();
  }
//------------------------------------------------------------------------

}
