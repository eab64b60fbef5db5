/*
 * Evaluates cast forms by passing the left and right subexpressions to Cast.perform. When that
 * yields null, the cast form is returned as it stands, unevaluated.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;

public
class EvalEvalWalkerCastExpression extends EvalMethod {
    {
	setSpecializers(new String[] {
	    "oracle.aurora.ncomp.tree.CastExpression"
	});
    }

    public Expression run(EvalWalker walker, Syntax form) {
	CastExpression cast_form = (CastExpression) form;
	Object retObject = null;
	Expression retExpression;

	Expression to_expr = cast_form.getRight();
	retExpression = Cast.perform(walker, cast_form.getLeft(), to_expr);
	if (retExpression == null)
	    retExpression = cast_form;
	return retExpression;
    }
}
