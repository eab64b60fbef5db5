/*
 * Parser extension for a field-position keyword that declares several dynamic methods at once.
 * init binds it under the given name in the parser's field map. parse skips the keyword and reads
 * a method list. expand runs each spec through a new single-method field extension and links the
 * resulting flag fields into one chain with setNextField.
 */
package oracle.aurora.ncomp.dynamic.dispatch;

import java.io.IOException;

import oracle.aurora.ncomp.java.Field;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.Statement;

public class DEFINE_DYNAMIC_METHODS_Field extends ParserExtension {
	Macros macros;

	public DEFINE_DYNAMIC_METHODS_Field() {
	}

	public DEFINE_DYNAMIC_METHODS_Field(ParserExtension ext0) {
		init(ext0);
	}

	public ParserExtension init(String name, Macros macros) {
		this.macros = macros;
		ParserExtensionMap parserExtensionMap = macros.getParser().getFieldMap();
		super.init(name, parserExtensionMap);
		parserExtensionMap.bind(name, this);
		return this;
	}

	/**
	 * Returns the head of the chain, or null when the list is empty.
	 */
	public Field expand(DefMethodList defMethodList) {
		SourceField[] methodSpecs = defMethodList.methodSpecs;
		SourceField tmp = null;
		SourceField last = null;
		Statement[] inits = new Statement[methodSpecs.length];
		for (int i = 0; i < methodSpecs.length; i++) {
			DEFINE_DYNAMIC_METHOD_Field for_method =
				new DEFINE_DYNAMIC_METHOD_Field(this);
			// The cast holds because the single-method extension returns a DefMethodInfo flag,
			// which is a SourceField.
			SourceField one_meth = (SourceField) for_method.expand(methodSpecs[i]);
			if (tmp == null)
				tmp = last = one_meth;
			else {
				last.setNextField(one_meth);
				last = one_meth;
				}
			}
		return tmp;
		}

	public Object parse(Identifier name)
		throws IOException, SyntaxError {
		parser.scan();
		return expand(DefMethodList.parse(this));
	}
}
