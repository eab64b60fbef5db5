/*
 * Paint method specialized on an Expression first and a Statement second; the entries of mh must
 * stay in the same order as the casts in apply.
 */
package oracle.aurora.ncomp.dynamic.dispatch.test;

import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Statement;

public class PaintExpressionStatement extends PaintMethod {
    public void apply(Object args0, Object args1) {
        Expression arg1 = (Expression) args0;
        Statement arg2 = (Statement)args1;
        System.out.println("Expression and Statement " + arg1 + arg2);
    }

    public PaintExpressionStatement() {
        String[] mh = new String[2];
        mh[0] = "oracle.aurora.ncomp.tree.Expression";
        mh[1] = "oracle.aurora.ncomp.tree.Statement";
        setSpecializers(mh);
    }
}
