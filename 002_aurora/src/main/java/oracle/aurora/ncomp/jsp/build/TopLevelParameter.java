/*
 * Stands for a top-level hole. It hands its key and the parser's top-level map to BuildParameter,
 * and parsing yields a TopLevelReifier that names that key.
 */
package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;

//
// Provides a hole where Java topLevels should appear.
//
class TopLevelParameter extends BuildParameter {
    TopLevelParameter(Identifier tokenToParse, Build feature) {
        super(tokenToParse, feature.getParser().getTopLevelMap());
    }

    public Object parse(Identifier tokenToParse) throws SyntaxError, IOException {
        // Only the current token is scanned past, and no top-level text is read.
        parser.scan();
        return new TopLevelReifier(key);
    }
}
