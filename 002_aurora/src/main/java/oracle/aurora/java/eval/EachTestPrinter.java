/*
 * Prints each argument with a "-- arg: " prefix and returns it unchanged.
 */
package oracle.aurora.java.eval;

public class EachTestPrinter extends Callable {
 public Object call(Object arg) {
   System.out.println("-- arg: " + arg);
   return arg;
 }
}
