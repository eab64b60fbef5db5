package oracle.aurora.ncomp.dynamic.dispatch;

/**
 * A method of the generic function DemoGF, applied to its one argument.
 */
abstract class DemoGFMethod extends DynamicMethod {
    /**
     * Runs this method's body on the one argument of the call.
     */
    abstract void apply(Object generic_arg_0);
}
