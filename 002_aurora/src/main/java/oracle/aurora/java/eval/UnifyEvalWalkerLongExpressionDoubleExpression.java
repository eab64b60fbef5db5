/*
 * Unifies a long literal with a double literal by converting the long to double before pairing
 * them.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.DoubleExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.LongExpression;
import oracle.aurora.ncomp.tree.Syntax;

public class UnifyEvalWalkerLongExpressionDoubleExpression
  extends oracle.aurora.java.eval.UnifyMethod
{
  public UnifyEvalWalkerLongExpressionDoubleExpression() {
    setSpecializers(new String[] {"oracle.aurora.ncomp.tree.LongExpression", "oracle.aurora.ncomp.tree.DoubleExpression"});
  }

  public Expression[] run(EvalWalker walker, Expression e1, Expression e2) {
    LongExpression le1 = (LongExpression)e1;
    DoubleExpression de2 = (DoubleExpression)e2;
      // Longs beyond 2^53 in magnitude may round, for example 9007199254740993L becomes
      // 9007199254740992.0, and the double operand is kept.
      Expression ce1 = Syntax.make((double)le1.longValue());
      return JavaEvaluator.makeValuePair(ce1, de2);
  }
}
