package oracle.aurora.server.tools.shell;

import oracle.aurora.util.tools.ToolException;

/**
 * A command of the shell, run with its arguments.
 */
public interface Tool {
  /**
   * A failed command reports by throwing ToolException.
   */
  void invoke(String[] argv) throws ToolException;
}
