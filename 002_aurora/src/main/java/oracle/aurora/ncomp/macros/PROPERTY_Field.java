/*
 * Defines a field macro, owned by the Components package, that reads an expression followed by
 * slot parameters and expands through Slot_Field into the field it returns. init registers it in
 * the parser's field map.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Field;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.Expression;

public class PROPERTY_Field extends ParserExtension {
    Components components;

    public PROPERTY_Field() {
    }

    public PROPERTY_Field(ParserExtension parent) {
        this.init(parent);
    }

    public ParserExtension init(String parserExtensionName, Components components) {
        this.components = components;
        final ParserExtensionMap fieldMap =
            components.getParser().getFieldMap();
        init(parserExtensionName, fieldMap);
        fieldMap.bind(parserExtensionName,this);
        return this;
    }

    /**
     * Expands into a slot field; the leading expression is not used.
     */
    public Field expand(Expression val,SlotParameters sp) {
        // A fresh Slot_Field tied to this extension builds the field from the parsed parameters.
        return new Slot_Field(this).expand(sp);
    }

    public Object parse(Identifier id) throws IOException, SyntaxError {
        parser.scan();
        // The expression is read first, so in source it must come before the slot parameters that
        // SlotParameters.parse reads.
        Object expansion =
            expand(parser.parseExpression(),
                   SlotParameters.parse(this));
        return expansion;
    }
}
// end of PROPERTY_Field
