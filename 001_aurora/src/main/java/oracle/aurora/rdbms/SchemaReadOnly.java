package oracle.aurora.rdbms;

import java.sql.SQLException;

import oracle.sql.CHAR;

// Holds the predefined schema instances
class SchemaReadOnly {
    /**
     * These instances are built here so Schema can refer to them as constants.
     */
    static final SystemSchema systemSchema = new SystemSchema();

    static final DynamicSchema dynamicSchema = new DynamicSchema();

    static final NoSchema noSchema  = new NoSchema();

    static final LoginSchema loginSchema  = new LoginSchema();

    static final JavaSysSchema javaSysPrivSchema = new JavaSysSchema();

    static final JavaUserSchema javaUserPrivSchema = new JavaUserSchema();

    /**
     * Returns a schema name as the database's character set holds it.
     */
    static CHAR name(String name) {
	try {
	    return new CHAR(name, CHAR.DEFAULT_CHARSET);
	}
	catch (SQLException e) {
	    throw new Error(e);
	}
    }

}
