package oracle.aurora.ncomp.macros;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;

/**
 * Binds one identifier to another in the identifier map of a parser: while bound, the scanner
 * reads the name to instead of from. Unbinding restores the binding it shadowed.
 */
class IdentifierAlias extends ParserExtension {
    private Identifier to;

    /**
     * The extension that held from when the alias was bound.
     */
    private ParserExtension shadowedBinding;

    IdentifierAlias(Identifier from, Identifier to, ParserExtensionMap identifierMap) {
	this.to = to;
	init(from, identifierMap);
	// Taken before bind(): afterwards the map would hold this alias for from, and unbind would
	// restore the alias itself.
	shadowedBinding = identifierMap.extension(from);
	bind();
    }

    public void unbind() {
	super.unbind();
	// Null when from had no binding, in which case from is left unbound.
	if (shadowedBinding != null) {
	    shadowedBinding.bind();
	}
    }

    /**
     * Called by the scanner on the identifier just read, which it replaces: nothing is scanned.
     */
    public Object parse(Identifier key) {
	return to;
    }
}
