package oracle.aurora.server.tools.loadjava;

/**
 * A failure of loadjava or dropjava. The messages "help", "usage" and "usage error" tell
 * LoadJavaMain.serverMain that only a text was asked for or the command line was wrong.
 */
public class ToolsException extends Exception {
  public ToolsException(String message) {
    super(message);
  }

  public ToolsException(String message, Throwable chain) {
    super(message, chain);
  }

  public ToolsException(Throwable chain) {
    super(chain);
  }

  /**
   * The cause given to the constructor; null for the message-only one.
   */
  public Throwable getChain() {
    return getCause();
  }
}
