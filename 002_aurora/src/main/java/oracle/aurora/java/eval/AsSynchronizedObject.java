/*
 * Method specialized on java.lang.Object: it prints the argument when State.DEBUG is set and
 * always returns null.
 */
package oracle.aurora.java.eval;

public class AsSynchronizedObject extends AsSynchronizedMethod {

  // Specializers
  {
    // Specialized on Object;
    setSpecializers(new String[]{"java.lang.Object"});
  }

  public AsSynchronizedObject() {}
  
  public Object asSynchronized(Object o) { 
    if (State.DEBUG) System.out.println("-- root of all AsSynchronized(); object: " + o);
    return null;
  }
}
