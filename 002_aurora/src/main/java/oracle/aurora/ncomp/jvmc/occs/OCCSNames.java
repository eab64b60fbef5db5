package oracle.aurora.ncomp.jvmc.occs;

import oracle.aurora.ncomp.java.Identifier;

/**
 * Names of the C coding standard that the generated C follows.
 */
public class OCCSNames {

    /**
     * The storage class of a function private to its file.
     */
    public static Identifier keywordStatic = Identifier.lookup("STATICF");
}
