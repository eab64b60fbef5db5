package oracle.aurora.ncomp.jvmc;

/**
 * Markers that stand in a flow state where a local's index is expected: no local at all, or
 * a newly created object that no local holds.
 */
interface FlowValueConstants {
    /**
     * Both are negative, so neither can be taken for a local's index.
     */
    int fvEmpty     = -9;
    int fvNewObject = -8;
}
