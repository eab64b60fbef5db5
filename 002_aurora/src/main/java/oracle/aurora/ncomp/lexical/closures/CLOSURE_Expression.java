/*
 * Adds a closure keyword to the expression parser. init() registers this extension under the given
 * name in the expression map of the macros' parser. When the keyword is parsed, the extension
 * reads an identifier and a source field and expands them at once. It builds a unique closure name
 * from the current class and the identifier's name and hands the work to NAMED_CLOSURE_Expression.
 */
package oracle.aurora.ncomp.lexical.closures;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.RebindingBatchParser;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.Expression;

public class CLOSURE_Expression extends ParserExtension {
    Macros macros;

    public CLOSURE_Expression() { }
    public CLOSURE_Expression(ParserExtension p) { init(p); }

    public ParserExtension init (String _name, Macros _macros) {
	macros = _macros;
	RebindingBatchParser bp = macros.getParser();
	ParserExtensionMap m = bp.getExpressionMap();
	init(_name, m);
	m.bind(_name,this);
	return this;
    }

    public Expression expand (Identifier id, SourceField b) {
	Identifier name = id.getName();
	Identifier cn = ClosureNameGenerator.getName(getParser(), b, name);
	return (new NAMED_CLOSURE_Expression(this)).expand(cn, id, b);
    }

    public Object parse(Identifier id) throws IOException, SyntaxError {
	// Moves past the keyword token so the identifier is the next token parsed.
	parser.scan();
	// we parse then expand immediately
	return expand(parser.parseIdentifier(), parser.parseSourceField());
    }
}
