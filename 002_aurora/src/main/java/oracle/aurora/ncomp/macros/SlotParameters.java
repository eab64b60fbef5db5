package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.RebindingBatchParser;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.NullExpression;
import oracle.aurora.ncomp.tree.Statement;

/**
 * The parameters of a slot (slot, cache, PROPERTY): its type and name, the value that marks it
 * as not computed yet, and the statement that computes it, parsed as
 * <pre>
 *     Type name [= unbound] statement
 * </pre>
 * where the unbound value is null when not given, and the statement ";" means no initializer.
 */
class SlotParameters {
    RebindingBatchParser parser;

    Type type;
    Identifier name;
    Expression unbound;
    Statement initializer;

    SlotParameters(ParserExtension parent) {
	parser = parent.getParser();
    }

    static SlotParameters parse(ParserExtension parent) throws IOException, SyntaxError {
	return new SlotParameters(parent).parse();
    }

    SlotParameters parse() throws IOException, SyntaxError {
	type = parser.parseType();
	name = parser.parseIdentifier();
	// 1 is the assignment token
	if (parser.currentToken() == 1) {
	    // Steps over the "=" so that the unbound value starts at the current token.
	    parser.scan();
	    unbound = parser.parseExpression();
	} else {
	    // Without "= value", a slot holding null counts as not computed yet.
	    unbound = new NullExpression(0);
	}
	// The statement comes last, after the optional unbound value, in source order.
	initializer = parser.parseStatement();
	return this;
    }
}
