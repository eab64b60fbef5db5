/*
 * Unifies a double with an int expression by widening the int. The pair keeps a1 and adds a new
 * double expression for the int's value, so 2.5 with 3 gives the pair 2.5 and 3.0. Every int
 * converts to double exactly.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.DoubleExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IntegerExpression;
import oracle.aurora.ncomp.tree.Syntax;

public class UnifyEvalWalkerDoubleExpressionIntegerExpression extends UnifyMethod {

    public UnifyEvalWalkerDoubleExpressionIntegerExpression() {
	super();
	setSpecializers(new String[] { "oracle.aurora.ncomp.tree.DoubleExpression", 
				       "oracle.aurora.ncomp.tree.IntegerExpression" });
    }
 
    public Expression[] run(EvalWalker w, Expression a1, Expression a2) {
	EvalWalker w2 = w;
	return JavaEvaluator.makeValuePair(((DoubleExpression) a1),
					   Syntax.make((double) ((IntegerExpression) a2).
					     intValue()));
    }
}
