package oracle.aurora.rdbms;

import oracle.sql.CHAR;

/**
 * The schema of the role JAVASYSPRIV, which holds the Java system privileges.
 */
public final class JavaSysSchema extends Schema {

    JavaSysSchema() {
	CHAR name = SchemaReadOnly.name("JAVASYSPRIV");
	// The static fields copy the number and name init set, so they must come after it.
	init(name, lookupNumber(name, true, true, true, null));
	javaSysOwnerNumber = ownerNumberField;
	javaSysCharName = name;
	javaSysStringName = toString();
    }
}
