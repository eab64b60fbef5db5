/*
 * Unifies an int literal with a double literal by widening the int to double, so a mixed operation
 * sees two doubles.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.DoubleExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IntegerExpression;
import oracle.aurora.ncomp.tree.Syntax;

public class UnifyEvalWalkerIntegerExpressionDoubleExpression
  extends oracle.aurora.java.eval.UnifyMethod
{
  public UnifyEvalWalkerIntegerExpressionDoubleExpression() {
    setSpecializers(new String[] {"oracle.aurora.ncomp.tree.IntegerExpression", "oracle.aurora.ncomp.tree.DoubleExpression"});
  }

  public Expression[] run(EvalWalker walker, Expression e1, Expression e2) {
    IntegerExpression ie1 = (IntegerExpression)e1;
    DoubleExpression de2 = (DoubleExpression)e2;
      // Int to double is exact, for example 7 becomes 7.0, and the double operand passes through
      // unchanged.
      Expression ce1 = Syntax.make((double)ie1.intValue());
      return JavaEvaluator.makeValuePair(ce1, de2);
  }
}
