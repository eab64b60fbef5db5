/*
 * Evaluates binary expressions. Both operands are first brought together by Unify.run and written
 * back into the form, and then the form evaluates itself.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.BinaryExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;

public
class EvalEvalWalkerBinaryExpression extends EvalMethod {
    {
	setSpecializers(new String[] {
	    "oracle.aurora.ncomp.tree.BinaryExpression"
	});
    }

    public Expression run(EvalWalker walker, Syntax form) {
 	BinaryExpression binary_form =
	    (BinaryExpression) form;

	Expression[] unified_subforms = Unify.run(walker, binary_form.getLeft(), binary_form.getRight());
	// The form is changed in place, so after this call the caller's tree holds the unified
	// operands.
	binary_form.setLeft (unified_subforms[0]);
	binary_form.setRight(unified_subforms[1]);

	return binary_form.evaluate();
    }
}
