/*
 * Registers three extensions under the one macro name WITH_ALIAS: one top-level, one expression
 * and one statement.
 */
package oracle.aurora.ncomp.macros;

import oracle.aurora.ncomp.javac.ParserExtensionPackage;
import oracle.aurora.ncomp.javac.RebindingBatchParser;

public class Names extends ParserExtensionPackage {
    private String WITH_ALIAS_TopLevel;
    private String WITH_ALIAS_Expression;
    private String WITH_ALIAS_Statement;

    public ParserExtensionPackage init(RebindingBatchParser parser) {
        super.init(parser);

        // makeName is called once per extension, each time with the same base name "WITH_ALIAS".
        new WITH_ALIAS_TopLevel().init(makeName("WITH_ALIAS"),this);
        new WITH_ALIAS_Expression().init(makeName("WITH_ALIAS"),this);
        new WITH_ALIAS_Statement().init(makeName("WITH_ALIAS"),this);        
        return this;
    }
}
// end of Names
