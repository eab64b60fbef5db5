/*
 * Pairs a parsed Statement with a left-hand expression. constructor() yields the expression
 * statement lhs = value, where value is what Syntax.make builds from the statement, and getLHS()
 * returns the plain lhs.
 */
package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.ExprExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;

public class StatementLabel extends StatementReifier {
    Statement form;

    public StatementLabel(Expression lhs, Statement stmt) {
        super(lhs);
        this.form = stmt;
    }

    public Expression constructor() {
        Expression value = Syntax.make(form);
        return new ExprExpression(0,
             new AssignExpression(0,getLHS(),value));
    }

    /**
     * The superclass holds lhs as its expression, so calling its constructor() recovers lhs, which
     * the override above no longer returns.
     */
    public Expression getLHS() {
        return super.constructor();
    }

    public Statement getForm() {
        return form;
    }
}
