/*
 * Pairs two int literals after rebuilding each one as an int expression through Syntax.make.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IntegerExpression;
import oracle.aurora.ncomp.tree.Syntax;

public class UnifyEvalWalkerIntegerExpressionIntegerExpression
  extends oracle.aurora.java.eval.UnifyMethod
{
  public UnifyEvalWalkerIntegerExpressionIntegerExpression() {
    // Both specializers name IntegerExpression, so this method matches an int literal on each
    // side.
    setSpecializers(new String[] {"oracle.aurora.ncomp.tree.IntegerExpression", "oracle.aurora.ncomp.tree.IntegerExpression"});
  }

  public Expression[] run(EvalWalker walker, Expression e1, Expression e2) {
    IntegerExpression ie1 = (IntegerExpression)e1;
    IntegerExpression ie2 = (IntegerExpression)e2;
      // The int casts leave the values as they are, and the pair holds the Syntax.make results
      // rather than the original operand objects.
      Expression ce1 = Syntax.make((int)ie1.intValue());
      Expression ce2 = Syntax.make((int)ie2.intValue());
      return JavaEvaluator.makeValuePair(ce1, ce2);
  }
}
