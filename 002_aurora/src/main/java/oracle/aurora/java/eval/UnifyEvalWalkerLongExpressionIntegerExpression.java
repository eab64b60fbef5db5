/*
 * Unifies a long literal on the left with an int literal on the right by widening the right
 * operand to long.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IntegerExpression;
import oracle.aurora.ncomp.tree.LongExpression;
import oracle.aurora.ncomp.tree.Syntax;

public class UnifyEvalWalkerLongExpressionIntegerExpression
  extends oracle.aurora.java.eval.UnifyMethod
{
  public UnifyEvalWalkerLongExpressionIntegerExpression() {
    setSpecializers(new String[] {"oracle.aurora.ncomp.tree.LongExpression", "oracle.aurora.ncomp.tree.IntegerExpression"});
  }

  public Expression[] run(EvalWalker walker, Expression e1, Expression e2) {
    LongExpression le1 = (LongExpression)e1;
    IntegerExpression ie2 = (IntegerExpression)e2;
    // The converted value is the second element here, so the long operand keeps first place in the
    // pair.
    Expression ce2 = Syntax.make((long)ie2.intValue());
    return JavaEvaluator.makeValuePair(le1, ce2);
  }
}
