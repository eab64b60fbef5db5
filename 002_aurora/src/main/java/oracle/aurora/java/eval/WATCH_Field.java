/*
 * Parser extension that is bound under a prefix in the parser's field map, parses the field that
 * follows, and prints its source form.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Field;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.Syntax;

public class WATCH_Field extends ParserExtension {

    Macros macros;

    public WATCH_Field() { }

    public WATCH_Field(ParserExtension prev) {
	init(prev);
    }

    /**
     * Keeps the Macros, registers under prefix in the field map of that Macros' parser, and
     * returns itself so the caller can chain.
     */
    public ParserExtension init(String prefix, Macros macros) {
	this.macros = macros;
	// record its existence in the field map.
        ParserExtensionMap fields = macros.getParser().getFieldMap();

	// initialize the macro.
        init(prefix, fields);
	fields.bind(prefix,this);

	return this;
    }

    public Field expand(Field f) {
	// Prints the field text, then returns the same field object so the parse result is unaffected.
	System.out.println(Syntax.toString(f));
	return f;
    }

    public Object parse(Identifier prevToken) throws IOException, SyntaxError {
	// Advances the parser first and then parses the field, whose result goes through expand before
	// it is returned.
	parser.scan();
	return expand(parser.parseField());
    }

}
