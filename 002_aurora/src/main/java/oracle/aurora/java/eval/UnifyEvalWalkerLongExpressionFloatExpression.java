/*
 * Unifies a long literal with a float literal by converting the long to float before pairing them.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.FloatExpression;
import oracle.aurora.ncomp.tree.LongExpression;
import oracle.aurora.ncomp.tree.Syntax;

public class UnifyEvalWalkerLongExpressionFloatExpression
  extends oracle.aurora.java.eval.UnifyMethod
{
  public UnifyEvalWalkerLongExpressionFloatExpression() {
    setSpecializers(new String[] {"oracle.aurora.ncomp.tree.LongExpression", "oracle.aurora.ncomp.tree.FloatExpression"});
  }

  public Expression[] run(EvalWalker walker, Expression e1, Expression e2) {
    LongExpression le1 = (LongExpression)e1;
    FloatExpression fe2 = (FloatExpression)e2;
      // A float holds 24 significant bits, so 16777217L becomes 16777216.0f, and the float operand
      // is kept as is.
      Expression ce1 = Syntax.make((float)le1.longValue());
      return JavaEvaluator.makeValuePair(ce1, fe2);
  }
}
