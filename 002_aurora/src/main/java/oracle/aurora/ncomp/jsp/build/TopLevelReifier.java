/*
 * A TopLevel that holds an expression to be produced in place of a top-level form; constructor()
 * returns it, and the object reports itself as a meta-object.
 */
package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.TopLevel;

class TopLevelReifier extends TopLevel {
    Expression expr;

    /**
     * An identifier is first wrapped as an IdentifierExpression at position 0.
     */
    TopLevelReifier(Identifier baseId) {
        expr = new IdentifierExpression(0,baseId);
    }

    TopLevelReifier(Expression ex) {
        expr = ex;
    }


    public Expression constructor() {
        return expr;
    }

    public boolean isMetaObject() {
        return true;
    }

}
