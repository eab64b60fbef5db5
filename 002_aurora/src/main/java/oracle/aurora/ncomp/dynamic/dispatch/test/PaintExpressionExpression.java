/*
 * Paint method specialized on two Expressions; it prints both with no separator between them, and
 * a non-Expression argument fails the cast with ClassCastException.
 */
package oracle.aurora.ncomp.dynamic.dispatch.test;

import oracle.aurora.ncomp.tree.Expression;

public class PaintExpressionExpression extends PaintMethod {
    public void apply(Object args0, Object args1) {
        Expression arg1 = (Expression) args0;
        Expression arg2 = (Expression) args1;
        System.out.println("Expression and Expression " + arg1 + arg2);
    }

    public PaintExpressionExpression() {
        String[] mh = new String[2];
        mh[0] = "oracle.aurora.ncomp.tree.Expression";
        mh[1] = "oracle.aurora.ncomp.tree.Expression";
        setSpecializers(mh);
    }
}
