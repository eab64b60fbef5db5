/*
 * Fallback for general Expression forms: the form's own evaluate method supplies the result.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;

public
class EvalEvalWalkerExpression extends EvalMethod {
    {
	setSpecializers(new String[] {
	    "oracle.aurora.ncomp.tree.Expression"
	});
    }

    public Expression run(EvalWalker walker, Syntax form) {
	return ((Expression)form).evaluate();
    }
}
