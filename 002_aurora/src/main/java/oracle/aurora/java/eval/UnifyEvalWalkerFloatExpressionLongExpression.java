/*
 * Unifies a float with a long expression by converting the long to a new float expression paired
 * after a1. Large longs round to the nearest float, so 16777217L also becomes 16777216.0f.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.FloatExpression;
import oracle.aurora.ncomp.tree.LongExpression;
import oracle.aurora.ncomp.tree.Syntax;

public class UnifyEvalWalkerFloatExpressionLongExpression extends UnifyMethod {

    public UnifyEvalWalkerFloatExpressionLongExpression() {
	super();
	setSpecializers(new String[] { "oracle.aurora.ncomp.tree.FloatExpression", 
				       "oracle.aurora.ncomp.tree.LongExpression" });
    }
 
    public Expression[] run(EvalWalker w, Expression a1, Expression a2) {
	EvalWalker w2 = w;
	return JavaEvaluator.makeValuePair(((FloatExpression) a1),
					   Syntax.make((float) ((LongExpression) a2).longValue()));
    }
}
