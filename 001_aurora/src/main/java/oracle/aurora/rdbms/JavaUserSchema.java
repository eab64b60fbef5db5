package oracle.aurora.rdbms;

import oracle.sql.CHAR;

/**
 * The schema of the role JAVAUSERPRIV, which holds the Java user privileges.
 */
public final class JavaUserSchema extends Schema {

    JavaUserSchema() {
	CHAR name = SchemaReadOnly.name("JAVAUSERPRIV");
	// The static fields copy the number and name init set, so they must come after it.
	init(name, lookupNumber(name, true, true, true, null));
	javaUserOwnerNumber = ownerNumberField;
	javaUserCharName = name;
	javaUserStringName = toString();
    }
}
