package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.tree.Expression;

//
// Provides a hole where Java type should appear that defaults to a given type.
//
class TypeParameterInitialized extends BuildParameter {
    Expression initValue;

    /**
     * initValue is the default expression and may be null.
     */
    TypeParameterInitialized(Identifier tokenToParse, Expression initValue, Build feature) {
        super(tokenToParse, feature.getParser().getTypeMap());
        this.initValue = initValue;
    }

    //
    // Since we ignore the actual input text, TypeParameter and TypeParameterInitialized
    // are grammatically interchangeable.  It is the _actual arguments_ that differ.
    //
    public Object parse(Identifier tokenToParse) throws SyntaxError, IOException {
        parser.scan();
        // The default expression is returned in place of the key. Without a default expression
        // the key itself is returned, since the TypeReifier constructor calls e.toString().
        if (initValue == null) {
            return new TypeReifier(key);
        }
        return new TypeReifier(initValue);
    }
}
