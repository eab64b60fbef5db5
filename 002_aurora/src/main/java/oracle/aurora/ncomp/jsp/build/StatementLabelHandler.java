/*
 * Parses one Java statement after the current token and returns it as a StatementLabel whose
 * left-hand side is the identifier passed to parse.
 */
package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.Statement;

//
// Parses a statement and labels it with the given identifier.
//
class StatementLabelHandler extends StatementParameter {
    public StatementLabelHandler(Identifier key, Build feature, BuildConfiguration config) {
        // The configuration argument is accepted but not stored.
        super(key, feature);
    }

    public Object parse(Identifier tokenToParse) throws SyntaxError, IOException {
        parser.scan();
        Statement s  = parser.parseStatement();
        // The label is built from tokenToParse, not from the key field.
        return new StatementLabel(new IdentifierExpression(0,tokenToParse),s);
    }
}
