/*
 * Delta method specialized on CompoundStatement: true when its statement count exceeds the int
 * argument, e.g. 3 statements with args2 2 gives true, with args2 3 false.
 */
package oracle.aurora.ncomp.dynamic.dispatch.test;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.Syntax;

public class DeltaEnvironmentCompoundStatementint extends DeltaMethod {
    public boolean test(Environment args0, Syntax args1, int args2) {
        return ((CompoundStatement) args1).getStatements().length > args2 ;
    }

    public DeltaEnvironmentCompoundStatementint() {
        String[] mh = new String[1];
        mh[0] = "oracle.aurora.ncomp.tree.CompoundStatement";
        setSpecializers(mh);
    }
}
