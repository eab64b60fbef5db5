/*
 * Unifies an int literal with a long literal by widening the int to long, so both operands reach
 * evaluation as longs.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IntegerExpression;
import oracle.aurora.ncomp.tree.LongExpression;
import oracle.aurora.ncomp.tree.Syntax;

public class UnifyEvalWalkerIntegerExpressionLongExpression
  extends oracle.aurora.java.eval.UnifyMethod
{
  public UnifyEvalWalkerIntegerExpressionLongExpression() {
    setSpecializers(new String[] {"oracle.aurora.ncomp.tree.IntegerExpression", "oracle.aurora.ncomp.tree.LongExpression"});
  }

  public Expression[] run(EvalWalker walker, Expression e1, Expression e2) {
    IntegerExpression ie1 = (IntegerExpression)e1;
    LongExpression le2 = (LongExpression)e2;
      // Int to long is exact, including negatives, for example -5 becomes -5L, and the long
      // operand is kept.
      Expression ce1 = Syntax.make((long)ie1.intValue());
      return JavaEvaluator.makeValuePair(ce1, le2);
  }
}
