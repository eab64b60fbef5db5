package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.tree.Expression;

//
// Provides a hole where Java topLevel should appear that defaults to a given topLevel.
//
class TopLevelParameterInitialized extends BuildParameter {
    Expression initValue;

    /**
     * initValue is the default expression and may be null.
     */
    TopLevelParameterInitialized(Identifier tokenToParse, Expression initValue, Build feature) {
        super(tokenToParse, feature.getParser().getTopLevelMap());
        this.initValue = initValue;
    }

    //
    // Since we ignore the actual input text, TopLevelParameter and TopLevelParameterInitialized
    // are grammatically interchangeable.  It is the _actual arguments_ that differ.
    //
    public Object parse(Identifier tokenToParse) throws SyntaxError, IOException {
        parser.scan();
        // The default expression is returned in place of the key.
        return new TopLevelReifier(initValue);
    }
}
