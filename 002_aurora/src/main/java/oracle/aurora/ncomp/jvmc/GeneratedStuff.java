package oracle.aurora.ncomp.jvmc;

/**
 * Marks the files that the translator generates.
 */
public interface GeneratedStuff {
}
