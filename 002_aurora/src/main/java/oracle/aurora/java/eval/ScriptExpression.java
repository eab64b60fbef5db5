/*
 * Wraps an expression so the script walker can find it and replace it with a run-time evaluation;
 * printing marks it with a script comment.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.ExprExpression;
import oracle.aurora.ncomp.tree.Expression;

public class ScriptExpression
  extends ExprExpression
{
	public ScriptExpression(Expression right) {
		super((right == null)? 0 : right.getWhere(),
					right);
	}
  public void print(SourcePrintStream out) {
    print(out, right, "(/*script*/ ", ")");
  }
}
