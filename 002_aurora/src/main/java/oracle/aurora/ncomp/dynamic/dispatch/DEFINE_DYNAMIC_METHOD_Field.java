/*
 * Field-position keyword for one dynamic method. init binds it in the parser's field map, and
 * parse skips the keyword and reads one source field. expand builds a DefMethodInfo, which
 * generates the method's class, then returns its flag field, so the registration call becomes a
 * field value.
 */
package oracle.aurora.ncomp.dynamic.dispatch;

import java.io.IOException;

import oracle.aurora.ncomp.java.Field;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceField;

public class DEFINE_DYNAMIC_METHOD_Field extends ParserExtension {
	Macros macros;

	public DEFINE_DYNAMIC_METHOD_Field() {
	}

	public DEFINE_DYNAMIC_METHOD_Field(ParserExtension ext0) {
		init(ext0);
	}

	public ParserExtension init(String name, Macros macros) {
		this.macros = macros;
		ParserExtensionMap parserExtensionMap = macros.getParser().getFieldMap();
		super.init(name, parserExtensionMap);
		parserExtensionMap.bind(name, this);
		return this;
	}

	public Field expand(SourceField sourceField) {
		DefMethodInfo dmi = new DefMethodInfo(getParser(), sourceField);
		return dmi.flag;
		}

	public Object parse(Identifier name)
		throws IOException, SyntaxError {
		parser.scan();
		return expand(parser.parseSourceField());
	}
}
