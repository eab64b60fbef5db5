/*
 * An ErrorMessage that also holds the syntax form and context it concerns. The getters override
 * the base versions, which return null, so callers reading either value through ErrorMessage see
 * these fields.
 */
package oracle.aurora.ncomp.javac;

import oracle.aurora.ncomp.tree.Context;
import oracle.aurora.ncomp.tree.Syntax;

public class ErrorMessageWithSyntaxContext extends ErrorMessage {
  private Syntax syntaxForm;
  private Context context;
  public void setSyntaxForm(Syntax syntaxForm) { this.syntaxForm = syntaxForm; }
  public Syntax getSyntaxForm() { return syntaxForm; }
  public void setContext(Context context) { this.context = context; }
  public Context getContext() { return context; }
  public ErrorMessageWithSyntaxContext(Object source, Syntax syntaxForm, Context context, int which, String err, String message) {
    super(source,which,err,message);
    this.syntaxForm = syntaxForm;
    this.context = context;
  }
  /**
   * Extends the base verbose text with two more lines, each prefixed by startIndent.
   */
  public String toStringVerbose(String startIndent, String lineSeparator) {
     return (super.toStringVerbose(startIndent,lineSeparator) +
             startIndent + " syntaxForm: " + Syntax.toString(syntaxForm) +
             startIndent + " context: " + context);
  }
}
