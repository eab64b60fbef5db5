/*
 * Parser extension bound in the field map: it parses one field and, if it is a SourceField, checks
 * it against the inherited env without rewriting it.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Field;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceField;

public class CHECK_Field extends ParserExtension {
	Bytecodes bytecodes;
	public CHECK_Field() {}
	public CHECK_Field(ParserExtension pe) { init(pe); }

	public ParserExtension init(String name, Bytecodes vm) {
		this.bytecodes = vm;
		ParserExtensionMap fpm = vm.getParser().getFieldMap();
		init(name, fpm);
		fpm.bind(name, this);
		return this;
	}

	public Field expand(Field f) {
		Field sf = f;
		if (sf != null && sf instanceof SourceField) {
			SourceField toCheck = (SourceField) sf;
			// Exceptions from the check are printed and swallowed, so the field is returned even
			// when checking fails; an Error is not caught and propagates.
			try {
				toCheck.check(env);
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
		}
		return f;
	}
	
	public Object parse(Identifier name) throws IOException, SyntaxError {
		parser.scan();
		return expand(parser.parseField());
	}
}
