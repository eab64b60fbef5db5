/*
 * Statement-position keyword for one dynamic method. init binds it in the parser's statement map,
 * and parse skips the keyword and reads one source field. expand builds a DefMethodInfo, which
 * generates the method's class, then returns its initializer: a statement that passes a new
 * instance of that class to add on the method's name.
 */
package oracle.aurora.ncomp.dynamic.dispatch;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.Statement;

public class DEFINE_DYNAMIC_METHOD_Statement extends ParserExtension {
	Macros macros;

	public DEFINE_DYNAMIC_METHOD_Statement() {
	}

	public DEFINE_DYNAMIC_METHOD_Statement(ParserExtension ext0) {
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
		DefMethodInfo dmi = new DefMethodInfo(getParser(), sourceField);
		return dmi.getInitializer();
		}

	public Object parse(Identifier name)
		throws IOException, SyntaxError {
		parser.scan();
		return expand(parser.parseSourceField());
	}
}
