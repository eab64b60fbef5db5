/*
 * Evaluates identifier forms by resolving them through the walker's follow method.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.Syntax;

public
class EvalEvalWalkerIdentifierExpression extends EvalMethod {
    {
	setSpecializers(new String[] {
	    "oracle.aurora.ncomp.tree.IdentifierExpression"
	});
    }

    public Expression run(EvalWalker walker, Syntax form) {
	Expression result = walker.follow((IdentifierExpression) form);
	return result;
    }
}
