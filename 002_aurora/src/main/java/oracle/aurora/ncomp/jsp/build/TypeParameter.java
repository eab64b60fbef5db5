/*
 * Stands for a type hole. It hands its key and the parser's type map to BuildParameter, and
 * parsing yields a TypeReifier that names that key.
 */
package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;

//
// Provides a hole where Java types should appear.
//
class TypeParameter extends BuildParameter {
    TypeParameter(Identifier tokenToParse, Build feature) {
        super(tokenToParse, feature.getParser().getTypeMap());
    }

    public Object parse(Identifier tokenToParse) throws SyntaxError, IOException {
        // Only the current token is scanned past, and no type text is read.
        parser.scan();
        return new TypeReifier(key);
    }
}
