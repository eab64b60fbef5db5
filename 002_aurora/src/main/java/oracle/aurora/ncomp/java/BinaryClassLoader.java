package oracle.aurora.ncomp.java;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a class file into a BinaryClass for an environment.
 */
public interface BinaryClassLoader extends Constants {
    /**
     * Returns the loader, so it can be made and initialised in one expression.
     */
    BinaryClassLoader init(Environment env);

    /**
     * Bit 1 of flags keeps the Code attributes, which are skipped otherwise.
     */
    BinaryClass load(InputStream in, int flags) throws IOException;
}
