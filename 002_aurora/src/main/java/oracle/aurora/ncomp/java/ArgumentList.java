/*
 * Parses an argument list by passing this object to the parser's expression-list routine with two
 * token codes.
 */
package oracle.aurora.ncomp.java;

import java.io.IOException;

public class ArgumentList extends ExpressionList {
    /**
     * Parse an argument list
     */
    public ArgumentList parse(Parser scan) throws SyntaxError, IOException {
	return (ArgumentList) scan.parseExpressionList(this,
						       140, 141);
    }

    public ArgumentList() {}

    /**
     * The argument n is ignored.
     */
    public ArgumentList(int n) {}
}
