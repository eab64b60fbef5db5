package oracle.aurora.ncomp.dynamic.dispatch;

/**
 * A method of the generic function DoubleDispTest, applied to its two arguments.
 */
abstract class DoubleDispTestMethod extends DynamicMethod {
    /**
     * Runs this method's body on the two arguments of the call.
     */
    abstract void apply(Object argument0, Object argument1);
}
