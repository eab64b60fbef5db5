package oracle.aurora.server.tools.shell;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.aurora.util.tools.ToolException;

/**
 * A tool whose texts come from a resource bundle: its usage, help, description and version under
 * the keys of its class name followed by .usage, .help, .description and .version, and its
 * messages under their ids.
 */
public abstract class MessageTool {
  protected String getBundleName() {
    return "oracle.aurora.server.tools.shell.Message";
  }

  public String msg(String key) {
    // The bundle is looked up on every call; an absent key throws MissingResourceException.
    return ResourceBundle.getBundle(getBundleName()).getString(key);
  }

  public String help() {
    // getClass() is the concrete tool, so each subclass has its own keys.
    return msg(getClass().getName() + ".help");
  }

  public String usage() {
    return msg(getClass().getName() + ".usage");
  }

  public String description() throws ToolException {
    return msg(getClass().getName() + ".description");
  }

  public String version() throws ToolException {
    return msg(getClass().getName() + ".version");
  }

  /**
   * Always throws: the tool stops with text as its message.
   */
  protected void error(String text) throws ToolException {
    throw new ToolException(text);
  }

  protected void fail0(String id) throws ToolException {
    error(msg(id));
  }

  protected void fail1(String id, String a) throws ToolException {
    // The text is a MessageFormat pattern: a fills {0}, and in fail2 b fills {1}.
    error(MessageFormat.format(msg(id), a));
  }

  protected void fail2(String id, String a, String b) throws ToolException {
    error(MessageFormat.format(msg(id), a, b));
  }
}
