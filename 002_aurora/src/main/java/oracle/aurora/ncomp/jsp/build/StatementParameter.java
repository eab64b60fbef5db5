/*
 * Stands for a statement hole. It hands its key and the parser's statement map to BuildParameter,
 * and parsing yields a StatementReifier that names that key.
 */
package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;

//
// Provides a hole where Java statements should appear.
//
class StatementParameter extends BuildParameter {
    StatementParameter(Identifier tokenToParse, Build feature) {
        super(tokenToParse, feature.getParser().getStatementMap());
    }

    public Object parse(Identifier tokenToParse) throws SyntaxError, IOException {
        // Only the current token is scanned past, and no statement text is read.
        parser.scan();
        return new StatementReifier(key);
    }
}
