/*
 * Pairs two string literals, keeping the left one and rebuilding the right one from its string
 * value.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.StringExpression;
import oracle.aurora.ncomp.tree.Syntax;

public class UnifyEvalWalkerStringExpressionStringExpression
  extends oracle.aurora.java.eval.UnifyMethod
{
  public UnifyEvalWalkerStringExpressionStringExpression() {
    setSpecializers(new String[] {"oracle.aurora.ncomp.tree.StringExpression", "oracle.aurora.ncomp.tree.StringExpression"});
  }

  public Expression[] run(EvalWalker walker, Expression e1, Expression e2) {
    StringExpression se1 = (StringExpression)e1;
    StringExpression se2 = (StringExpression)e2;
    // The pair holds the original left operand, while the right is the Syntax.make result built
    // from getString rather than toString.
    Expression i2 = Syntax.make(se2.getString());
    return JavaEvaluator.makeValuePair(se1, i2);
  }
}
