/*
 * The most general unify method, specialized on Expression for both arguments. It pairs the two
 * expressions unchanged through JavaEvaluator.makeValuePair.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.Expression;

public class UnifyEvalWalkerExpressionExpression extends UnifyMethod {

    public UnifyEvalWalkerExpressionExpression() {
	super();
	setSpecializers(new String[] { "oracle.aurora.ncomp.tree.Expression", 
				       "oracle.aurora.ncomp.tree.Expression" });
    }
 
    public Expression[] run(EvalWalker w, Expression a1, Expression a2) {
	EvalWalker w2 = w;
	return JavaEvaluator.makeValuePair(a1, a2);
    }
}
