package oracle.aurora.rdbms.security;

import java.util.Iterator;
import java.util.List;

/**
 * The rows a query of the policy table found.
 */
class PolicyTableRows {

    private final Iterator<PolicyTableRow> rows;

    PolicyTableRows(List<PolicyTableRow> rows) {
	// The rows can be walked once.
	this.rows = rows.iterator();
    }

    boolean hasNext() {
	return rows.hasNext();
    }

    PolicyTableRow nextRow() {
	return rows.next();
    }
}
