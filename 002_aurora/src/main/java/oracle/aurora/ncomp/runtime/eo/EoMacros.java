/*
 * Installs five macro extensions in a parser. init first runs the package's own init with the
 * parser, then makes each macro and initializes it with a name from makeName and this package.
 */
package oracle.aurora.ncomp.runtime.eo;

import oracle.aurora.ncomp.javac.ParserExtensionPackage;
import oracle.aurora.ncomp.javac.RebindingBatchParser;

/**
 * Registers the macros that define the instruction target forms of the runtime's operators and
 * their identifiers.
 */
public class EoMacros extends ParserExtensionPackage {
    private String DEF_BINARY_PRIMITIVES_Field, DEF_BINARY_PRIMITIVES_VERBOSE_Field;
    private String DEF_EXPRESSION_SourceField, DEF_ID_SourceField, DEF_STATEMENT_SourceField;

    public EoMacros() {
    }

    public ParserExtensionPackage init(RebindingBatchParser parser) {
	// The package is set up with the parser before any macro is handed this package.
	super.init(parser);
	new DEF_BINARY_PRIMITIVES_Field()         .init(makeName("DEF_BINARY_PRIMITIVES"), this);
	new DEF_BINARY_PRIMITIVES_VERBOSE_Field() .init(makeName("DEF_BINARY_PRIMITIVES_VERBOSE"), this);
	new DEF_EXPRESSION_SourceField()          .init(makeName("DEF_EXPRESSION"), this);
	new DEF_ID_SourceField()                  .init(makeName("DEF_ID"), this);
	new DEF_STATEMENT_SourceField()           .init(makeName("DEF_STATEMENT"), this);
	return this;
    }
}
