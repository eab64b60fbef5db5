package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;

/**
 * The call driver made for a method: its name, and the way it is invoked.
 */
class XrefMethodInvocationBuilderCacheEntry {
    Identifier longName;
    Identifier invokedAs;

    /**
     * This only pairs the two names, and users read the fields directly.
     */
    XrefMethodInvocationBuilderCacheEntry(Identifier longName, Identifier invokedAs) {
	this.longName  = longName;
	this.invokedAs = invokedAs;
    }
}
