package oracle.aurora.rdbms.security;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The rows of the policy table in force, each with its permission made. The sessions share it
 * (the table's shared row cache), so it never changes once made. Rows whose permission cannot be
 * made are left out.
 */
final class RowCache {

    private final List<RowInCache> rows = new ArrayList<>();

    RowCache(Iterator<PolicyTableRow> tableRows) {
	while (tableRows.hasNext()) {
	    PolicyTableRow row = tableRows.next();
	    // Rows whose status is not ENABLED are not in force and are left out.
	    if (row.getLong(PolicyTable.STATUS_COLUMN) != PolicyTableRow.ENABLED)
		continue;
	    Permission permission = RowInCache.permission(row);
	    if (permission != null)
		rows.add(new RowInCache(row, permission));
	}
    }

    Iterator<RowInCache> iterator() {
	// The list cannot be changed through the iterator, since sessions share it.
	return Collections.unmodifiableList(rows).iterator();
    }
}
