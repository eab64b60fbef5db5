package oracle.aurora.server.tools.loadjava;

/**
 * Thrown by the server entry points when loadjava or dropjava only gave its help or usage text.
 */
public class ToolsMessage extends ToolsError {
  /**
   * A ToolsError, so it needs no throws clause to pass.
   */
  public ToolsMessage(String message) {
    super(message);
  }
}
