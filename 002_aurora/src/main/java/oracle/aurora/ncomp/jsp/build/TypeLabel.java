/*
 * Pairs a parsed Type with a left-hand expression. constructor() yields the expression statement
 * lhs = value, where value is what Syntax.make builds from the type, and getLHS() returns the
 * plain lhs.
 */
package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.ExprExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;

public class TypeLabel extends TypeReifier {
    Type form;

    public TypeLabel(Expression lhs, Type type) {
        super(lhs);
        this.form = type;
    }

    public Expression constructor() {
        Expression value = Syntax.make(form);
        return new ExprExpression(0,
             new AssignExpression(0,getLHS(),value));
    }

    /**
     * TypeReifier stores lhs as its expression, so its constructor() recovers lhs, which this
     * class's override no longer returns.
     */
    public Expression getLHS() {
        return super.constructor();
    }

    public Type getForm() {
        return form;
    }
}
