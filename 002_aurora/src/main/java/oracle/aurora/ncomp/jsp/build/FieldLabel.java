/*
 * Pairs a label expression with a parsed field. constructor returns an ExprExpression that wraps
 * the assignment key = Syntax.make(form), with the inherited reifier expression as the left-hand
 * side.
 */
package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.java.Field;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.ExprExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;

public class FieldLabel extends FieldReifier {

    Field
	form;
    
    public FieldLabel(Expression key, Field form) {
	super(key);
	this.form = form;
    }

    public Expression constructor() {
	Expression l = Syntax.make(form);
	return new ExprExpression(0, new AssignExpression(0, getLHS(), l));
    }

    public Expression getLHS() {
	return super.constructor();
    }

    public Field getForm() {
	return form;
    }
}
