package oracle.aurora.ncomp.java;

/**
 * A field name that a class inherits from two places.
 */
public class AmbiguousField extends Exception {
    public FieldDefinition field1;
    public FieldDefinition field2;

    public AmbiguousField(FieldDefinition field1, FieldDefinition field2) {
	// The message is the field name and both declaring classes, as in "f: A and B".
	super(field1.getName() + ": " + field1.getClassDeclaration().getName()
	      + " and " + field2.getClassDeclaration().getName());
	this.field1 = field1;
	this.field2 = field2;
    }
}
