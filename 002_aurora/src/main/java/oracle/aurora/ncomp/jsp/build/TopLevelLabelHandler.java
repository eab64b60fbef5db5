/*
 * Parses one top-level form after the current token and returns it as a TopLevelLabel whose
 * left-hand side is the identifier passed to parse.
 */
package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.TopLevel;

//
// Parses a top level form and labels it with the given identifier.
//
class TopLevelLabelHandler extends TopLevelParameter {
    public TopLevelLabelHandler(Identifier key, Build feature, BuildConfiguration config) {
        // The configuration argument is accepted but not stored.
        super(key, feature);
    }

    public Object parse(Identifier tokenToParse) throws SyntaxError, IOException {
        parser.scan();
        TopLevel s  = parser.parseTopLevel();
        // The label is built from tokenToParse, not from the key field.
        return new TopLevelLabel(new IdentifierExpression(0,tokenToParse),s);
    }
}
