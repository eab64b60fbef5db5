/*
 * Unifies a double with a long expression by converting the long to a new double expression paired
 * after a1. Longs beyond 2^53 in magnitude round to the nearest double, so 9007199254740993
 * becomes 9007199254740992.0.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.DoubleExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.LongExpression;
import oracle.aurora.ncomp.tree.Syntax;

public class UnifyEvalWalkerDoubleExpressionLongExpression extends UnifyMethod {

    public UnifyEvalWalkerDoubleExpressionLongExpression() {
	super();
	setSpecializers(new String[] { "oracle.aurora.ncomp.tree.DoubleExpression", 
				       "oracle.aurora.ncomp.tree.LongExpression" });
    }
 
    public Expression[] run(EvalWalker w, Expression a1, Expression a2) {
	EvalWalker w2 = w;
	return JavaEvaluator.makeValuePair(((DoubleExpression) a1),
					   Syntax.make((double) ((LongExpression) a2).longValue()));
    }
}
