package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Constants;

/**
 * The compiler's constants (operator names, well-known identifiers) as seen by the instructions.
 */
interface OpcodeConstants extends Constants {
}
