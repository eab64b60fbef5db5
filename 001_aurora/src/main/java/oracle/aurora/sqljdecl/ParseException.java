package oracle.aurora.sqljdecl;

/**
 * A source whose declarations SqljDecl cannot follow: a type without a name or a body, braces
 * that do not match, a '#' that starts no #sql clause.
 */
public class ParseException extends Exception {
  /**
   * SqljDecl.error starts the message with the file name and line.
   */
  public ParseException(String message) {
    super(message);
  }
}
