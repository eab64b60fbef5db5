/*
 * Chooses a branch of a conditional form without evaluating either branch.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.BooleanExpression;
import oracle.aurora.ncomp.tree.ConditionalExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;

public
class EvalEvalWalkerConditionalExpression extends EvalMethod {
    {
	setSpecializers(new String[] {
	    "oracle.aurora.ncomp.tree.ConditionalExpression"
	});
    }

    public Expression run(EvalWalker walker, Syntax form) {
 	ConditionalExpression conditional_form =
	    (ConditionalExpression) form;
	Expression condition_expr = conditional_form.getCond();
	// The left branch is taken only when the condition is already a BooleanExpression whose value
	// is true. A null condition, a false literal or any other node kind, for example an
	// unevaluated method call, selects the right branch.
	return (condition_expr != null &&
		condition_expr instanceof BooleanExpression &&
		((BooleanExpression) condition_expr).booleanValue()
		? conditional_form.getLeft()
		: conditional_form.getRight());
    }
}
