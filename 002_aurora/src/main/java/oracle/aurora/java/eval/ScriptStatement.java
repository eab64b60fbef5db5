/*
 * Statement node holding a script body, which the implanting walker replaces with a run-time
 * evaluation; printing shows the body in a marked block.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Statement;

public class ScriptStatement extends Statement {
  Statement body;
  public ScriptStatement(Statement body) {
    super(105, body == null ? 0 : body.getWhere());
		this.body = body;
  }
  public void print(SourcePrintStream out) {
    out.print(" {/*script*/ " + body + " } " );
  }
}
