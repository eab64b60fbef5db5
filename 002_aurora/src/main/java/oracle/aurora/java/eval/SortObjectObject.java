/*
 * Catch-all sort method for any two objects: it returns null, printing the first argument when
 * State.DEBUG is set.
 */
package oracle.aurora.java.eval;

public class SortObjectObject extends SortMethod {
  public SortObjectObject () {
    setSpecializers(new String [] {"java.lang.Object", "java.lang.Object"});
  }

  public Object a(Object obj0, Object obj1) {
    if (State.DEBUG)
      System.out.println("-- root of all Sort(); object: " + obj0);
    return (null);
  }
}
