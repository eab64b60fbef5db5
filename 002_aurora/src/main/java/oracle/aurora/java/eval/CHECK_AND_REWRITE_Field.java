/*
 * Parser extension bound in the parser's field map: it parses one field and passes it through
 * Bytecodes.checkAndRewriteField, so a field that fails its check gets an eval-call wrapper body
 * in place of its old one. The field returned is the one parsed, changed in place when rewritten.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Field;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceField;

/**
 * a CHECK_AND_REWRITE field, which gives you a chance to 
 * redefine the interpretation upon finding an error...
 */

public class CHECK_AND_REWRITE_Field extends ParserExtension {
	Bytecodes bytecodes;
	public CHECK_AND_REWRITE_Field() {}
	public CHECK_AND_REWRITE_Field(ParserExtension pe) { init(pe); }

	public ParserExtension init(String name, Bytecodes vm) {
		this.bytecodes = vm;
		ParserExtensionMap fpm = vm.getParser().getFieldMap();
		init(name, fpm);
		fpm.bind(name, this);
		return this;
	}
	public Field expand(Field f) {
		boolean toReplace = false;
		Field sf = f;
		// Only SourceField instances are checked, against the inherited env; syntax-tree imports
		// go to the parser only when a body was actually replaced.
		if (sf != null && sf instanceof SourceField) {
			toReplace = 
				Bytecodes.checkAndRewriteField((SourceField) sf,env);
		}
		if (toReplace) {
			JavaEvaluator.addSyntaxTreeImports(getParser());
		}
		return f;
	}
	
	public Object parse(Identifier name) throws IOException, SyntaxError {
		// The scanner is advanced one token before the field is parsed.
		parser.scan();
		return expand(parser.parseField());
	}
}
