package oracle.aurora.rdbms.security;

import oracle.aurora.vm.Id;

/**
 * Names the class of a permission: the schema that holds it and its name.
 */
class TypeDescriptor {

    private final long schemaNumber;
    private final String name;

    TypeDescriptor(PolicyTable table, Id typeSchema, String typeName) {
	// Only the schema's number is kept; neither the table nor the Id itself is held.
	this.schemaNumber = typeSchema.getNumber();
	this.name = typeName;
    }

    long getSchemaNumber() {
	return schemaNumber;
    }

    String getName() {
	return name;
    }
}
