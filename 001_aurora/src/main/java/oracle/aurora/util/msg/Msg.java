package oracle.aurora.util.msg;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A translation map for a tool's texts. A text is looked up in the resource bundle named at
 * construction, and when the bundle or the entry is missing the text given by the caller is used.
 */
public class Msg {
  private ResourceBundle bundle;

  public Msg(String bundleName) {
    try {
      bundle = ResourceBundle.getBundle(bundleName);
    }
    catch (MissingResourceException ex) {
      // Without a bundle, k gives the caller's text for every key.
      bundle = null;
    }
  }

  /**
   * The text for key, or dflt when there is none.
   */
  public String k(String key, String dflt) {
    return bundle != null && bundle.containsKey(key) ? bundle.getString(key) : dflt;
  }

  /**
   * The translated pattern with {0}, {1}, ... replaced by args.
   */
  public String m(String pattern, Object... args) {
    // The pattern is its own key, so an untranslated pattern is formatted as written; as a
    // MessageFormat pattern, a single quote in it must be doubled to show.
    return MessageFormat.format(k(pattern, pattern), args);
  }
}
