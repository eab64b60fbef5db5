package oracle.aurora.ncomp.dynamic.dispatch;

import java.io.IOException;
import java.util.Vector;

import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.RebindingBatchParser;
import oracle.aurora.ncomp.javac.SourceField;

/**
 * The methods of DEFINE_DYNAMIC_METHODS: a block of method declarations, each one as
 * DEFINE_DYNAMIC_METHOD takes it,
 * <pre>
 *     { void Name(T1 a, ..) { body } .. }
 * </pre>
 */
class DefMethodList {
    SourceField[] methodSpecs;

    static DefMethodList parse(ParserExtension parent) throws SyntaxError, IOException {
	RebindingBatchParser parser = parent.getParser();
	Vector specs = new Vector();
	// 138 and 139 are the braces
	parser.consumeToken(138);
	// Reads one method declaration at a time until the current token is the closing brace.
	while (parser.currentToken() != 139) {
	    specs.addElement(parser.parseSourceField());
	}
	// The loop only looks at the closing brace, so this step consumes it.
	parser.scan();
	DefMethodList list = new DefMethodList();
	// An empty block gives an empty array.
	list.methodSpecs = new SourceField[specs.size()];
	specs.copyInto(list.methodSpecs);
	return list;
    }
}
