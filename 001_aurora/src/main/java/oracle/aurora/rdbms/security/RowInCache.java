package oracle.aurora.rdbms.security;

import java.security.Permission;

import oracle.aurora.rdbms.Schema;

/**
 * A row of the policy table as the row cache keeps it: its grantee, its kind and its permission.
 */
final class RowInCache {

    final long schema;
    final int kind;
    final Permission permission;

    RowInCache(PolicyTableRow row, Permission permission) {
	this.schema = row.getLong(PolicyTable.SCHEMA_COLUMN);
	this.kind = (int) row.getLong(PolicyTable.KIND_COLUMN);
	this.permission = permission;
    }

    Class permissionClass() {
	return permission.getClass();
    }

    /**
     * Makes the permission a row names, from its class as the row's type schema sees it and its
     * name and action; null if the class is not found, is no Permission, or refuses them.
     */
    static Permission permission(PolicyTableRow row) {
	Schema typeSchema = Schema.lookup((int) row.getLong(PolicyTable.TYPE_SCHEMA_COLUMN));
	// An unknown type schema leaves the row out.
	if (typeSchema == null)
	    return null;
	String name = row.getString(PolicyTable.NAME_COLUMN);
	String action = row.getString(PolicyTable.ACTION_COLUMN);
	try {
	    Class type = typeSchema.lookupClass(row.getString(PolicyTable.TYPE_NAME_COLUMN));
	    // A class that is no Permission of the checked kind leaves the row out.
	    if (!PolicyTable.jsPermissionClass.isAssignableFrom(type))
		return null;
	    try {
		return (Permission) type.getConstructor(String.class, String.class).newInstance(name, action);
	    } catch (NoSuchMethodException e) {
		// With only a one-argument constructor the row's action is dropped.
		return (Permission) type.getConstructor(String.class).newInstance(name);
	    }
	} catch (ReflectiveOperationException e) {
	    return null;
	}
    }
}
