/*
 * Statement-position keyword that defines a generic function. init binds it in the parser's
 * statement map, and parse skips the keyword and reads one source field. expand hands that field
 * to a DEF_GENERIC_FUNCTION_TopLevel built from this extension and finalizes the result against
 * the parser.
 */
package oracle.aurora.ncomp.dynamic.dispatch;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.Statement;

public class DEF_GENERIC_FUNCTION_Statement extends ParserExtension {
	Macros macros;

	public DEF_GENERIC_FUNCTION_Statement() {
	}

	public DEF_GENERIC_FUNCTION_Statement(ParserExtension ext0) {
		init(ext0);
	}

	public ParserExtension init(String name, Macros macros) {
		this.macros = macros;
		ParserExtensionMap parserExtensionMap = macros.getParser().getStatementMap();
		super.init(name, parserExtensionMap);
		parserExtensionMap.bind(name, this);
		return this;
	}

	public Statement expand(SourceField sourceField) {
		DEF_GENERIC_FUNCTION_TopLevel dgft =
			new DEF_GENERIC_FUNCTION_TopLevel(this);
		dgft.expand(sourceField).finalize(getParser());
		// The work is done by the finalize call above; the returned statement has a null
		// expression.
		return new ExpressionStatement(0, null);
	}

	public Object parse(Identifier name)
		throws IOException, SyntaxError {
		parser.scan();
		return expand(parser.parseSourceField());
	}
}
