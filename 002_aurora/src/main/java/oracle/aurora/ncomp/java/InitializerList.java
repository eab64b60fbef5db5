package oracle.aurora.ncomp.java;

import java.io.IOException;

/**
 * The expressions of an array initializer, { e, e, ... }.
 */
public class InitializerList extends ExpressionList {
    public InitializerList parse(Parser p) throws SyntaxError, IOException {
	// The cast holds only if parseExpressionList returns the list it is given.
	return (InitializerList)p.parseExpressionList(this, LBRACE, RBRACE);
    }
}
