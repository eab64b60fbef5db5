/*
 * Keeps the two streams given at construction and installs them only when run() is called, so
 * creating one changes nothing.
 */
package oracle.aurora.util;

import java.io.PrintStream;
import java.security.PrivilegedAction;

/**
 * Sets System.out and System.err, as a privileged action.
 */
public class RedirectIO implements PrivilegedAction {
  private PrintStream out;
  private PrintStream err;

  public RedirectIO(PrintStream out, PrintStream err) {
    this.out = out;
    this.err = err;
  }

  /**
   * Returns null because the action yields no result.
   */
  public Object run() {
    System.setOut(out);
    System.setErr(err);
    return null;
  }
}
