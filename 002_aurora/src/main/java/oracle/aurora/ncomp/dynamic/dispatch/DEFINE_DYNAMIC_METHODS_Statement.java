/*
 * Statement-position form of the multi-method keyword. init binds it in the parser's statement
 * map, and parse skips the keyword and reads a method list. expand turns each spec into its
 * registration statement through a new single-method statement extension and wraps them all in one
 * compound statement.
 */
package oracle.aurora.ncomp.dynamic.dispatch;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.Statement;

public class DEFINE_DYNAMIC_METHODS_Statement extends ParserExtension {
	Macros macros;

	public DEFINE_DYNAMIC_METHODS_Statement() {
	}

	public DEFINE_DYNAMIC_METHODS_Statement(ParserExtension ext0) {
		init(ext0);
	}

	public ParserExtension init(String name, Macros macros) {
		this.macros = macros;
		ParserExtensionMap parserExtensionMap = macros.getParser().getStatementMap();
		super.init(name, parserExtensionMap);
		parserExtensionMap.bind(name, this);
		return this;
	}

	/**
	 * Each spec also generates its class while it is expanded; an empty list gives an empty
	 * compound statement.
	 */
	public Statement expand(DefMethodList defMethodList) {
		SourceField[] methodSpecs = defMethodList.methodSpecs;
		Statement[] inits = new Statement[methodSpecs.length];
		for (int i = 0; i < methodSpecs.length; i++) {
			inits[i] = new DEFINE_DYNAMIC_METHOD_Statement(this).expand(methodSpecs[i]);
			}
		return new CompoundStatement(0,
			new StatementStack(1).push(inits).toArray());
		}

	public Object parse(Identifier name)
		throws IOException, SyntaxError {
		parser.scan();
		return expand(DefMethodList.parse(this));
	}
}
