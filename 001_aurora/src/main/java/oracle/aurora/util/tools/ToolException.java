package oracle.aurora.util.tools;

/**
 * The failure of a tool; its message is what the user is shown, and the chain, when there is
 * one, is the exception that caused it.
 */
public class ToolException extends Exception {
  public ToolException(String message) {
    super(message);
  }

  public ToolException(String message, Exception chain) {
    super(message, chain);
  }

  public Exception getChain() {
    // The cast holds for causes given to the constructor, which takes an Exception; null when
    // there is none.
    return (Exception) getCause();
  }
}
