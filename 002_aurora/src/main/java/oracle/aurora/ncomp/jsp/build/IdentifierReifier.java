/*
 * Wraps an Expression in an Identifier, so that the identifier stands for that expression:
 * constructor() returns the stored expression, and the object reports itself as a self-resolvable
 * meta-object.
 */
package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;

/**
 * An Identifier that reifies to the expression it was built from.
 */
class IdentifierReifier extends Identifier {
    Expression expr;

    IdentifierReifier(Identifier baseId) {
        super("<IdReifier \"" + baseId + "\">");
        expr = new IdentifierExpression(0, baseId);
    }

    public boolean isSelfResolvable() {
        return true;
    }

    IdentifierReifier(Expression expr) {
        // Each '.' in the printed expression becomes ':', so an expression that prints as a.b
        // gives the name <escaper a:b>.
        super(("<escaper " + expr + ">").replace('.', ':'));
        this.expr = expr;
    }

    public Expression constructor() {
        return expr;
    }       

    public boolean isMetaObject() {
        return true;
    }
}
