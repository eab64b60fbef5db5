/*
 * Reports the length of a short array for the size generic function.
 */
package oracle.aurora.java.eval;

public class Sizeshort__ extends SizeMethod {
  public Sizeshort__ () {
    setSpecializers(new String [] {"[S"});
  }

  public int of(Object o) {
    return (((short []) o).length);
  }
}
