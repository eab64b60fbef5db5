/*
 * Marks an expression as a meta object by storing it as the operand of a pre-increment node.
 * constructor returns that operand, and an Identifier is first wrapped as an IdentifierExpression.
 */
package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.PreIncExpression;

public class ExpressionReifier extends PreIncExpression {

    ExpressionReifier(Expression expr) {
	super(0, expr);
    }

    ExpressionReifier(Identifier expr) {
	this(new IdentifierExpression(0, expr));
    }

    public Expression constructor() {
	return right;
    }

    public boolean isMetaObject() {
	return true;
    }

}
