package oracle.aurora.server.tools.loadjava;

/**
 * A failure of loadjava or dropjava that is thrown without being declared.
 */
public class ToolsError extends RuntimeException {
  /**
   * Unchecked, so it can pass through methods that declare no throws.
   */
  public ToolsError(String message) {
    super(message);
  }
}
