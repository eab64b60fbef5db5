package oracle.aurora.ncomp.tree;

/**
 * The variables definitely assigned after a condition when it is true and when it is false.
 */
public class ConditionVars {
    /**
     * Each is a bit set of variable numbers; DEAD_END marks a side that no path takes.
     */
    public long vsTrue;
    public long vsFalse;
}
