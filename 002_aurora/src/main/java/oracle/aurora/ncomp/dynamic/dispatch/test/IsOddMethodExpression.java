/*
 * IsOdd method specialized on MethodExpression: true when the call has more than 5 arguments, so 5
 * gives false and 6 gives true.
 */
package oracle.aurora.ncomp.dynamic.dispatch.test;

import oracle.aurora.ncomp.tree.MethodExpression;

public class IsOddMethodExpression extends IsOddMethod {
    public boolean test(Object args0) {
        return ((MethodExpression) args0).getArgs().length > 5;
    }

    public IsOddMethodExpression() {
        String[] mh = new String[1];
        mh[0] = "oracle.aurora.ncomp.tree.MethodExpression";
        setSpecializers(mh);
    }
}
