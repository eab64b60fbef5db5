/*
 * Defines a field macro that takes a slot type and an initializer statement and expands into a
 * field built by Cache_Field. init registers it in the parser's field map. parse reads the type
 * and then the statement. expand derives the slot's class and name from the type name and fills a
 * SlotParameters record that Cache_Field turns into the field.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Field;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.NullExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Statement;

class Lazy_instance_slot_Field extends ParserExtension {
    Attributes attributes;

    public Lazy_instance_slot_Field() {
    }

    public Lazy_instance_slot_Field(ParserExtension parent) {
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

    //  lazy_instance_slot(<slot_type>) <slot-initializer>
    //  lazy_instance_slot(<slot_type>); <slot-initializer>
    //
    public Field expand(Type slotType,Statement initializer) {
        // The class identifier keeps the type name unchanged. The slot name is that same name
        // passed through AccessorUtilities.deCapitalize.
        Identifier slotClass = Identifier.lookup(slotType.getName());
        Identifier slotName = Identifier.lookup(AccessorUtilities.deCapitalize(slotType.getName()));
        // An expression statement holding no expression is the bare-semicolon form. It is replaced
        // by a statement that returns a new, argument-less instance of the slot class, so
        // lazy_instance_slot(Foo); yields return new Foo();.
        if(initializer instanceof ExpressionStatement &&
           ((ExpressionStatement)initializer).getExpression() == null) {
            initializer =
                new ReturnStatement(
                    0,
                    new NewInstanceExpression(
                        0,
                        new IdentifierExpression(0,slotClass),
                        new ExpressionStack(0).toArray()));
        }
        SlotParameters parameters = new SlotParameters(this);
        parameters.type = slotType;
        parameters.name = slotName;
        // The unbound value is a null literal.
        parameters.unbound = new NullExpression(0);
        parameters.initializer = initializer;
        // The filled record goes to a fresh Cache_Field tied to this extension, which builds the
        // returned field.
        return new Cache_Field(this).expand(parameters);
    }

    public Object parse(Identifier id) throws IOException, SyntaxError {
        // Skips the macro name token before the type is parsed.
        parser.scan();
        Object expansion =
            expand(parser.parseType(),
                   parser.parseStatement());
        return expansion;
    }
}
// end of Lazy_instance_slot_Field
