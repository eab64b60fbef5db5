package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.FieldDefinition;

/**
 * The translator's record of a member of a translated class. It is kept as the member's
 * properties, where toTranslatedMethod finds it again.
 */
public class TranslatedField {
    private final FieldDefinition field;
    private final TranslatedClass translatedClass;

    public TranslatedField(FieldDefinition f, TranslatedClass tC) {
        field = f;
        translatedClass = tC;
        // Storing this record on f is how the translator later gets from the definition back to
        // its record.
        f.setProperties(this);
    }

    public FieldDefinition getField() { return field; }

    public TranslatedClass getTranslatedClass() { return translatedClass; }
}
