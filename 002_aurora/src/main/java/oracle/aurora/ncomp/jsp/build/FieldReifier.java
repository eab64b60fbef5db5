/*
 * Carries an expression where the parser expects a field. It is a field definition of type tError
 * whose name is built from the expression's text, and constructor returns the stored expression.
 */
package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;

class FieldReifier extends FieldDefinition {

    Expression expr;

    FieldReifier(Expression expr) {
	super(0, null, 0, Type.tError, Identifier.lookup("<FieldReifier " + expr + ">"), null, null);
	this.expr = expr;
    }

    FieldReifier(Identifier expr) {
	this(new IdentifierExpression(0, expr));
    }

    public Expression constructor() {
	return expr;
    }

    public boolean isMetaObject() {
	return true;
    }

}
