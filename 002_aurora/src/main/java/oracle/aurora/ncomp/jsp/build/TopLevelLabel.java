/*
 * Pairs a parsed TopLevel form with a left-hand expression. constructor() yields the expression
 * statement lhs = value, where value is what Syntax.make builds from the form, and getLHS()
 * returns the plain lhs.
 */
package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.ExprExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.TopLevel;

public class TopLevelLabel extends TopLevelReifier {
    TopLevel form;

    public TopLevelLabel(Expression lhs, TopLevel stmt) {
        super(lhs);
        this.form = stmt;
    }

    public Expression constructor() {
        Expression value = Syntax.make(form);
        return new ExprExpression(0,
             new AssignExpression(0,getLHS(),value));
    }

    /**
     * TopLevelReifier stores lhs as its expression, so its constructor() gives lhs back, which the
     * override above no longer does.
     */
    public Expression getLHS() {
        return super.constructor();
    }

    public TopLevel getForm() {
        return form;
    }
}
