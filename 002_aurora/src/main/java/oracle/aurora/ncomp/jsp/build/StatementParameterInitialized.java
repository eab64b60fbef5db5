package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.tree.Expression;

//
// Provides a hole where Java statements should appear that defaults to a given statement.
//
class StatementParameterInitialized extends BuildParameter {
    Expression initValue;

    /**
     * initValue is the default expression, and it may be null when no initializer was given.
     */
    StatementParameterInitialized(Identifier tokenToParse, Expression initValue, Build feature) {
        super(tokenToParse, feature.getParser().getStatementMap());
        this.initValue = initValue;
    }

    //
    // Since we ignore the actual input text, StatementParameter and StatementParameterInitialized
    // are grammatically interchangeable.  It is the _actual arguments_ that differ.
    //
    public Object parse(Identifier tokenToParse) throws SyntaxError, IOException {
        parser.scan();
        // The default expression is returned in place of the key, so a null initValue yields a
        // reifier with a null expression.
        return new StatementReifier(initValue);
    }
}
