/*
 * Unifies an int literal with a float literal by converting the int to float, so both operands
 * reach evaluation as floats.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.FloatExpression;
import oracle.aurora.ncomp.tree.IntegerExpression;
import oracle.aurora.ncomp.tree.Syntax;

public class UnifyEvalWalkerIntegerExpressionFloatExpression
  extends oracle.aurora.java.eval.UnifyMethod
{
  public UnifyEvalWalkerIntegerExpressionFloatExpression() {
    setSpecializers(new String[] {"oracle.aurora.ncomp.tree.IntegerExpression", "oracle.aurora.ncomp.tree.FloatExpression"});
  }

  public Expression[] run(EvalWalker walker, Expression e1, Expression e2) {
    IntegerExpression ie1 = (IntegerExpression)e1;
    FloatExpression fe2 = (FloatExpression)e2;
      // Ints beyond 2^24 in magnitude can round, for example 16777217 becomes 16777216.0f, and the
      // float operand is kept as is.
      Expression ce1 = Syntax.make((float)ie1.intValue());
      return JavaEvaluator.makeValuePair(ce1, fe2);
  }
}
