package oracle.aurora.ncomp.jvmc;

/**
 * The domain of the types that the data flow tracks.
 */
interface JVMTypeDomainConstants {
}
