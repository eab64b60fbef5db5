/*
 * Unifies a string literal with any expression by turning the right operand into a string literal
 * built from its toString text.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.StringExpression;
import oracle.aurora.ncomp.tree.Syntax;

public class UnifyEvalWalkerStringExpressionExpression
  extends oracle.aurora.java.eval.UnifyMethod
{
  public UnifyEvalWalkerStringExpressionExpression() {
    // The second specializer names the base Expression class, so a right operand of any expression
    // type matches it.
    setSpecializers(new String[] {"oracle.aurora.ncomp.tree.StringExpression", "oracle.aurora.ncomp.tree.Expression"});
  }

  public Expression[] run(EvalWalker walker, Expression e1, Expression e2) {
    StringExpression i1 = (StringExpression)e1;
    Expression i2 = Syntax.make(e2.toString());
    return JavaEvaluator.makeValuePair(i1, i2);
  }
}
