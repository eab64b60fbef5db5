/*
 * One diagnostic: a position, a key, message text and a source object, chained to the next
 * diagnostic through next. The base class has no syntax form or context. The verbose text lists
 * its fields, and subclasses can extend it.
 */
package oracle.aurora.ncomp.javac;

import oracle.aurora.ncomp.tree.Context;
import oracle.aurora.ncomp.tree.Syntax;

public class ErrorMessage {
	int where;
	String error;
public int getWhere() {
	return where;
}
/**
 * A diagnostic is a warning only when its key starts with "warn.". A null key counts as an error.
 */
boolean isWarning() {
	if (error == null) { return false; }
	return error.startsWith("warn.");
}
	String message = null;
	ErrorMessage next;
	public void setNext(ErrorMessage errorMessage) {
		next = errorMessage;
	}
	public ErrorMessage getNext() {
		return next;
	}
public String getMessage() {
	return message;
}
	private Object source;
	public void setSource(Object source) { this.source = source; }
	public Object getSource() { return source; }
	public Syntax getSyntaxForm() { return null; }
	public Context getContext() { return null; }
    public ErrorMessage(Object source, int which, String err, String message) {
        this.source = source;
	this.error = err;
	this.where = which;
	this.message = message;
    }
  public String toStringVerbose() {
     return toStringVerbose("\n");
  }
  /**
   * Each field goes on its own line. For "\n", where 5 and message m, this gives "\n{<class name>
   * \n where: 5\n message: m\n }".
   */
  public final String toStringVerbose(String lineSeparator) {
     String newLineSeparatorPlusStartIndent = (lineSeparator.indexOf("\n") > -1 ? (" " + lineSeparator) : lineSeparator);
     return lineSeparator + "{" + getClass().getName() + " " + toStringVerbose(lineSeparator, newLineSeparatorPlusStartIndent) + lineSeparator + " }";
  }
  /**
   * The first argument is put in front of every field. The base class ignores the second argument.
   */
  public String toStringVerbose(String startIndent, String lineSeparator) {
     return startIndent + " where: " + where + startIndent + " message: " + message;
  }

}
