/*
 * Defines a field macro that parses a field declaration and returns it with the private modifier
 * bit cleared. init binds the extension in the parser's field map, and parse passes the parsed
 * field to expand.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Field;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceField;

class PACKAGE_Field extends ParserExtension {
    Attributes attributes;

    public PACKAGE_Field() {
    }

    public PACKAGE_Field(ParserExtension parent) {
        this.init(parent);
    }

    public ParserExtension init(String parserExtensionName, Attributes attributes) {
        this.attributes = attributes;
        final ParserExtensionMap fieldMap =
            attributes.getParser().getFieldMap();
        init(parserExtensionName, fieldMap);
        fieldMap.bind(parserExtensionName,this);
        return this;
    }

    /**
     * Clears the private modifier of the field.
     */
    public Field expand(SourceField field) {
	// 2 is the private modifier
	field.setModifiers(
	    field.getModifiers() & ~2);
	// The field is changed in place and returned. For example, modifiers 10 (private plus static)
	// become 8, and a field that was not private keeps its modifiers.
	return field;
    }

    public Object parse(Identifier id) throws IOException, SyntaxError {
        // Skips the macro name token before the field declaration is parsed.
        parser.scan();        
        Object expansion =
            expand(parser.parseSourceField());
        return expansion;            
    }
}
// end of PACKAGE_Field
