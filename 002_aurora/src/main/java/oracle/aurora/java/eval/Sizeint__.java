/*
 * Reports the length of an int array for the size generic function.
 */
package oracle.aurora.java.eval;

public class Sizeint__ extends SizeMethod {
  public Sizeint__ () {
    setSpecializers(new String [] {"[I"});
  }

  public int of(Object o) {
    return (((int []) o).length);
  }
}
