package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;

/**
 * Proposes aliases for a name: first its base, then one new candidate on each call.
 */
interface Aliaser {
    Identifier getName();
    Identifier getBase();
    /**
     * Each call gives a candidate not returned before.
     */
    Identifier nextAlias();
}
