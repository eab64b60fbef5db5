/*
 * Delta method specialized on MethodExpression: true when the call's argument count exceeds the
 * int argument, e.g. 2 arguments with args2 1 gives true, with args2 2 false.
 */
package oracle.aurora.ncomp.dynamic.dispatch.test;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Syntax;

public class DeltaEnvironmentMethodExpressionint extends DeltaMethod {
    public boolean test(Environment args0, Syntax args1, int args2) {
        return ((MethodExpression) args1).getArgs().length > args2 ;
    }

    public DeltaEnvironmentMethodExpressionint() {
        String[] mh = new String[1];
        mh[0] = "oracle.aurora.ncomp.tree.MethodExpression";
        setSpecializers(mh);
    }
}
