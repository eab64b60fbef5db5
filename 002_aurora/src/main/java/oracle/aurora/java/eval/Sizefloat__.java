/*
 * Reports the length of a float array for the size generic function.
 */
package oracle.aurora.java.eval;

public class Sizefloat__ extends SizeMethod {
  public Sizefloat__ () {
    setSpecializers(new String [] {"[F"});
  }

  public int of(Object o) {
    return (((float []) o).length);
  }
}
