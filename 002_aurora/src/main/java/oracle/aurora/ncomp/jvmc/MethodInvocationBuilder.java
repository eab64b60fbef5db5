package oracle.aurora.ncomp.jvmc;

/**
 * The common base of the builders of the C forms that call a method.
 */
class MethodInvocationBuilder {
}
