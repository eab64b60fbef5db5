/*
 * Fallback eachByte method for any pair of objects.
 */
package oracle.aurora.java.eval;

public class EachByteObjectObject extends EachByteMethod
{
  public EachByteObjectObject() {
    super();

    setSpecializers(new String[] {"java.lang.Object", "java.lang.Object"});
  }

  public void doEach(Object obj1, Object obj2) {
    Object collection = obj1;
    Object closure = obj2;

    // No bytes are read or closure called; it prints only when State.DEBUG is on.
    if (State.DEBUG) System.out.println("-- root of all EachByte: collection: " + collection);
  }
}
