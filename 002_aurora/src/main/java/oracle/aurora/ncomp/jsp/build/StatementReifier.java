/*
 * An ExpressionStatement that carries an expression to be produced in place of a statement;
 * constructor() returns that expression, and the object reports itself as a meta-object.
 */
package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;

public class StatementReifier extends ExpressionStatement {
    /**
     * A bare identifier is wrapped as an IdentifierExpression at position 0.
     */
    public StatementReifier(Identifier baseId) {
        super(0,new IdentifierExpression(0,baseId));
    }

    public StatementReifier(Expression ex) {
        super(0,ex);
    }

    public Expression constructor() {
        return expr;
    }

    public boolean isMetaObject() {
        return true;
    }
}
