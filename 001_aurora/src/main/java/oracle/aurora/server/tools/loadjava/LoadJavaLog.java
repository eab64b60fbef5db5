package oracle.aurora.server.tools.loadjava;

import java.io.PrintWriter;

import oracle.aurora.util.tools.ToolLog;

/**
 * Where loadjava and dropjava report what they do; standard error unless another writer is set.
 */
public class LoadJavaLog implements ToolLog {
  /**
   * Autoflush is on and every method also flushes, so each line appears at once, in order.
   */
  private PrintWriter out = new PrintWriter(System.err, true);

  public void setWriter(PrintWriter out) {
    this.out = out;
  }

  public void err(Exception ex, String what) {
    out.println("error    : " + what);
    if (ex != null)
      out.println("    " + ex);
    out.flush();
  }

  public void warn(String what) {
    out.println("warning  : " + what);
    out.flush();
  }

  public void msg(String what) {
    out.println(what);
    out.flush();
  }
}
