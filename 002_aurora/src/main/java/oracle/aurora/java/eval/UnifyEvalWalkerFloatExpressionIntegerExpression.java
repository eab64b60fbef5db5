/*
 * Unifies a float with an int expression by converting the int to a new float expression paired
 * after a1. Ints beyond 2^24 in magnitude may round, so 16777217 becomes 16777216.0f.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.FloatExpression;
import oracle.aurora.ncomp.tree.IntegerExpression;
import oracle.aurora.ncomp.tree.Syntax;

public class UnifyEvalWalkerFloatExpressionIntegerExpression extends UnifyMethod {

    public UnifyEvalWalkerFloatExpressionIntegerExpression() {
	super();
	setSpecializers(new String[] { "oracle.aurora.ncomp.tree.FloatExpression", 
				       "oracle.aurora.ncomp.tree.IntegerExpression" });
    }
 
    public Expression[] run(EvalWalker w, Expression a1, Expression a2) {
	EvalWalker w2 = w;
	return JavaEvaluator.makeValuePair(((FloatExpression) a1),
					   Syntax.make((float) ((IntegerExpression) a2).
						       intValue()));
    }
}
