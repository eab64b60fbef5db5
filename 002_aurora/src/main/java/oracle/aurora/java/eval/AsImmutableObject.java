/*
 * Fallback AsImmutable method for any Object. It prints the argument when State.DEBUG is set and
 * returns null, so a value with no closer match yields null.
 */
package oracle.aurora.java.eval;

/**
 * Primary method of interface wrap (java.lang.Object)
 */
public class AsImmutableObject extends AsImmutableMethod {
  public AsImmutableObject ()
  {
    String [] spec = new String [1];
    spec [0] = "java.lang.Object";
    setSpecializers (spec);
  }
  public Object wrap (Object o) {
    Object object = o;
    if (State.DEBUG)
      System.out.println ("-- root of all AsImmutable(); object: " + object);
    return null;
  }
}
