/*
 * Parses one Java type after the current token and returns it as a TypeLabel whose left-hand side
 * is the identifier passed to parse.
 */
package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.IdentifierExpression;

//
// Parses a type and labels it with the given identifier.
//
class TypeLabelHandler extends TypeParameter {
    public TypeLabelHandler(Identifier key, Build feature, BuildConfiguration config) {
        // The configuration argument is accepted but not stored.
        super(key, feature);
    }

    public Object parse(Identifier tokenToParse) throws SyntaxError, IOException {
        parser.scan();
        Type s  = parser.parseType();
        // The label is built from tokenToParse, not from the key field.
        return new TypeLabel(new IdentifierExpression(0,tokenToParse),s);
    }
}
