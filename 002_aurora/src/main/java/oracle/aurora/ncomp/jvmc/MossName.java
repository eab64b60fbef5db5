package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;

/**
 * Base of the tables of names used in the generated Moss (Scheme) and C forms; a name is kept
 * as the interned Identifier of its spelling.
 */
public class MossName {

    public static Identifier make(String name) {
	// Equal spellings give the same interned Identifier, so names can be compared by identity.
	return Identifier.lookup(name);
    }
}
