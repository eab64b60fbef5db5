/*
 * Delta method specialized on java.lang.Object: true when the Syntax string's length ANDed with
 * args2 equals 1, e.g. 5 & 3 = 1 gives true, 6 & 3 = 2 false.
 */
package oracle.aurora.ncomp.dynamic.dispatch.test;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.tree.Syntax;

public class DeltaEnvironmentObjectint extends DeltaMethod {
    public boolean test(Environment args0, Syntax args1, int args2) {
        return (args1.toString().length() & args2) == 1 ;
    }

    public DeltaEnvironmentObjectint() {
        String[] mh = new String[1];
        mh[0] = "java.lang.Object";
        setSpecializers(mh);
    }
}
