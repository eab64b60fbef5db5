/*
 * Parser extension that, once bound under a key in the parser's field map, parses the source field
 * that follows and walks it with a TracingSyntaxWalker before returning the same field unchanged.
 * init(key, macros) must run first: it stores macros, takes the field map from the macros' parser,
 * initializes the extension with the key and binds it.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Field;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.walkers.TracingSyntaxWalker;

public class TRACE_Field extends ParserExtension {
    public TRACE_Field () {
    }

    Macros macros;

    public TRACE_Field (ParserExtension parent) {
	init(parent);
    }

    public ParserExtension init (String key, Macros macros) {
	this.macros = macros;
	ParserExtensionMap m = macros.getParser().getFieldMap();
	init(key, m);
	m.bind(key, this);
	return (this);
    }

    public Field expand (SourceField sf) {
	TracingSyntaxWalker w = new TracingSyntaxWalker();
	w.follow(sf);
	return (sf);
    }

    public Object parse (Identifier key) throws IOException, SyntaxError {
	// Calls scan once before parseSourceField, then traces the parsed field.
	parser.scan();
	return(expand(parser.parseSourceField()));
    }
}
