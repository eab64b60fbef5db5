/*
 * Type expressions evaluate to themselves: the form is returned unchanged.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.TypeExpression;

public
class EvalEvalWalkerTypeExpression extends EvalMethod {
    {
	setSpecializers(new String[] {
	    "oracle.aurora.ncomp.tree.TypeExpression"
	});
    }

    public Expression run(EvalWalker walker, Syntax form) {
	return (TypeExpression) form;
    }
}
