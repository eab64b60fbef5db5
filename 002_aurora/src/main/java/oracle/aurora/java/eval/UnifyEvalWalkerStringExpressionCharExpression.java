/*
 * Unifies a string literal with a char literal by turning the char into a one-character string
 * literal.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.CharExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.StringExpression;
import oracle.aurora.ncomp.tree.Syntax;

public class UnifyEvalWalkerStringExpressionCharExpression
  extends oracle.aurora.java.eval.UnifyMethod
{
  public UnifyEvalWalkerStringExpressionCharExpression() {
    setSpecializers(new String[] {"oracle.aurora.ncomp.tree.StringExpression", "oracle.aurora.ncomp.tree.CharExpression"});
  }

  public Expression[] run(EvalWalker walker, Expression e1, Expression e2) {
    StringExpression se1 = (StringExpression)e1;
    CharExpression ce2 = (CharExpression)e2;
      // A one-element char array gives a string of exactly that char, for example 'x' becomes "x",
      // and the left string is kept.
      char[] a = new char[1];
      a[0] = ce2.charValue();
      Expression se2 = Syntax.make(new String(a));
      return JavaEvaluator.makeValuePair(se1, se2);
  }
}
