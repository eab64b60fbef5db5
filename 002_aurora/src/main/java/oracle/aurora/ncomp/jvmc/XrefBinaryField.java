package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.BinaryAttribute;
import oracle.aurora.ncomp.java.BinaryField;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;

/**
 * A member named by a constant-pool reference, standing for the class, name and type that the
 * reference gives; the member it resolves to, if any, is its effective field.
 */
public class XrefBinaryField extends BinaryField {
    /**
     * This stays null until setEffectiveField is called, and it also stays null when the reference
     * resolves to no member.
     */
    private FieldDefinition effectiveField;

    public XrefBinaryField(ClassDefinition clazz, int modifiers, Type type, Identifier name,
			   BinaryAttribute atts) {
	super(clazz, modifiers, type, name, atts);
    }

    public FieldDefinition getEffectiveField() {
	return effectiveField;
    }

    public void setEffectiveField(FieldDefinition f) {
	effectiveField = f;
    }
}
