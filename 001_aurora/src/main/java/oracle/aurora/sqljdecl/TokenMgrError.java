package oracle.aurora.sqljdecl;

/**
 * A source that SqljDecl cannot split into tokens: a comment, a literal or the SQL text of a #sql
 * clause that the end of the file cuts off.
 */
public class TokenMgrError extends Error {
  /**
   * An Error, so a catch of ParseException or IOException does not stop it.
   */
  public TokenMgrError(String message) {
    super(message);
  }
}
