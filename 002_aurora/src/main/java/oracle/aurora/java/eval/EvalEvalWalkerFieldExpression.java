/*
 * Evaluates field-access forms by handing them to the walker's follow method and returning its
 * result unchanged.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.Syntax;

public
class EvalEvalWalkerFieldExpression extends EvalMethod {
    {
	setSpecializers(new String[] {
	    "oracle.aurora.ncomp.tree.FieldExpression"
	});
    }

    public Expression run(EvalWalker walker, Syntax form) {
	FieldExpression field_form = (FieldExpression) form;
	Expression result = walker.follow(field_form);
	return result;
    }
}
