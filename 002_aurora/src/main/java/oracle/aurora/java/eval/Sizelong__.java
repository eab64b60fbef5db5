/*
 * Reports the length of a long array for the size generic function.
 */
package oracle.aurora.java.eval;

public class Sizelong__ extends SizeMethod {
  public Sizelong__ () {
    setSpecializers(new String [] {"[J"});
  }

  public int of(Object o) {
    return (((long []) o).length);
  }
}
