/*
 * Parses an escape in statement position. After the key token, a delimited Java expression is read
 * and wrapped in a StatementReifier, so that expression stands where a statement would.
 */
package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.tree.Expression;

class StatementEscapeForm extends StatementParameter {
    private BuildConfiguration    bindings;

    public StatementEscapeForm(Identifier key, Build feature, BuildConfiguration config) {
        super(key, feature);
        this.bindings = config;
    }

    public Object parse(Identifier tokenToParse) throws SyntaxError, IOException {
        parser.scan();
	// Parameter reifier bindings are switched off only while the inner expression is parsed, and
	// switched back on before the closing token is consumed.
	bindings.unbindParameterReifiers();
        parser.consumeToken(140);
        Expression e = parser.parseExpression();
        bindings.bindParameterReifiers();
        parser.consumeToken(141);
        return new StatementReifier(e);
    }
}
