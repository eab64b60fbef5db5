package oracle.aurora.rdbms.security;

import java.security.AllPermission;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import oracle.aurora.vm.Id;

/**
 * The permissions of one schema: what the grant rows in force of the schema and of its groups
 * (its roles and PUBLIC) give, less what their restriction rows take back, and what is added to
 * it (the JDK adds a protection domain's own). It reads the table's row cache at each question,
 * so it follows the table through refreshes, also where the JDK keeps it.
 */
final class SchemaPermissions extends PermissionCollection {

    /**
     * Set while this thread reads the table. The database reads it unchecked; here the checks that
     * the reading causes (loading classes, say) find no rows, and only the code's own permissions.
     */
    private static final ThreadLocal<Boolean> reading = ThreadLocal.withInitial(() -> false);

    private final PolicyTable table;
    private final Id schema;
    private final Permissions added = new Permissions();

    SchemaPermissions(PolicyTable table, Id schema) {
	this.table = table;
	this.schema = schema;
    }

    /** A grant collection less its restrictions. */
    private static final class Limited extends PermissionCollection {
	final Permissions grants = new Permissions();
	final Permissions restrictions = new Permissions();

	public boolean implies(Permission permission) {
	    // A restriction wins over a grant, whichever schema or group holds either.
	    return grants.implies(permission) && !restrictions.implies(permission);
	}

	public void add(Permission permission) {
	    grants.add(permission);
	}

	public Enumeration<Permission> elements() {
	    return grants.elements();
	}
    }

    /** The schema's permissions of the implicand's class, and AllPermission. */
    PermissionCollection getTypePermissionsFor(Permission implicand) {
	Limited result = new Limited();
	collect(implicand.getClass(), result);
	// AllPermission rows count for every check. They are not collected twice when AllPermission
	// itself is checked.
	if (!(implicand instanceof AllPermission))
	    collect(AllPermission.class, result);
	return result;
    }

    private void collect(Class type, Limited result) {
	// A check raised on this thread while it reads the cache finds no rows, which stops the
	// reading from recursing.
	if (reading.get())
	    return;
	RowCache cache;
	reading.set(true);
	try {
	    cache = table.getRowCache();
	} finally {
	    // Cleared in finally, so a failed read does not leave this thread without rows.
	    reading.set(false);
	}
	List<Id> ids = new ArrayList<>(Arrays.asList(schema.getGroups()));
	// The schema comes first, then its groups. A group's restriction also takes back the schema's
	// own grants.
	ids.add(0, schema);
	for (Id id : ids) {
	    for (Iterator rows = new FilteredCacheRowsIterator(cache.iterator(), id.getNumber(), type); rows.hasNext(); ) {
		RowInCache row = (RowInCache) rows.next();
		(row.kind == PolicyTableRow.RESTRICT ? result.restrictions : result.grants).add(row.permission);
	    }
	}
    }

    public boolean implies(Permission permission) {
	// Added permissions are checked first, and restrictions never take them back.
	return added.implies(permission) || getTypePermissionsFor(permission).implies(permission);
    }

    public void add(Permission permission) {
	added.add(permission);
    }

    /** The permissions the schema's grant rows give, and those added. */
    public Enumeration<Permission> elements() {
	Limited all = new Limited();
	// elements returns only the grants, so restricted permissions are still listed.
	collect(PolicyTable.jsPermissionClass, all);
	for (Enumeration<Permission> e = added.elements(); e.hasMoreElements(); )
	    all.add(e.nextElement());
	return all.elements();
    }
}
