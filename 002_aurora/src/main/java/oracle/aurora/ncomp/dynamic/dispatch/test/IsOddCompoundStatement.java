/*
 * IsOdd method specialized on CompoundStatement: true only when it holds more than 55 statements,
 * so 55 gives false and 56 gives true.
 */
package oracle.aurora.ncomp.dynamic.dispatch.test;

import oracle.aurora.ncomp.tree.CompoundStatement;

public class IsOddCompoundStatement extends IsOddMethod {
    public boolean test(Object args0) {
        return ((CompoundStatement) args0).getStatements().length > 55;
    }

    public IsOddCompoundStatement() {
        String[] mh = new String[1];
        mh[0] = "oracle.aurora.ncomp.tree.CompoundStatement";
        setSpecializers(mh);
    }
}
