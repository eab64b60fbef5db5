package oracle.aurora.rdbms;

import oracle.aurora.vm.Directory;
import oracle.aurora.vm.ObjectStore;

/**
 * The database's answers about users, roles and the classes of a schema.
 */
public class DbmsJava {

    /**
     * Returns the owner numbers of the roles granted to the owner, also those granted through
     * other roles if <code>indirect</code>, or null if the owner is unknown.
     */
    static int[] grantedRoles(int ownerNumber, boolean indirect) {
	return Directory.grantedRoles(ownerNumber, indirect);
    }

    /** Whether the role is granted to the owner, directly or through other roles. */
    static boolean hasRole_(int ownerNumber, int role) {
	return Directory.hasRole(ownerNumber, role);
    }

    /**
     * Returns the full name of an object from its name in the database. The store keeps objects
     * under their full names.
     */
    static String longName(String name) {
	return name;
    }

    /** Loads the named class as the schema sees it. */
    static Class classForNameAndSchema(String name, Schema schema) throws ClassNotFoundException {
	return ObjectStore.loadClass(name, schema.ownerNumber());
    }
}
