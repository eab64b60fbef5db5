package oracle.aurora.rdbms.security;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A select of the rows of the policy table that meet a where clause. The clause's placeholders
 * take the prototype row's values of the columns whose bit (1 << column) is set in flags, in
 * column order, but for text columns whose value is null, which makeWhere tests with "is null".
 */
class PolicyTableQuery {

    private final PolicyTable table;
    private final String where;
    private final PolicyTableRow prototype;
    private final int flags;

    PolicyTableQuery(PolicyTable table, String where, PolicyTableRow prototype, int flags) {
	this.table = table;
	this.where = where;
	this.prototype = prototype;
	this.flags = flags;
    }

    /** The rows found; none if the select fails, which the table notes. */
    PolicyTableRows rows() {
	List<PolicyTableRow> rows = new ArrayList<>();
	String select = "select " + PolicyTable.COLUMNS + " from " + table.getTableName() + " where " + where;
	if (PolicyTable.debugLevel() > 0)
	    PolicyTable.output(select);
	try (PreparedStatement statement = table.connection().prepareStatement(select)) {
	    int parameter = 0;
	    // Columns count from 1. Flags 0b110 bind columns 1 and 2 to placeholders 1 and 2.
	    for (int x = 1; x <= PolicyTable.LAST_COLUMN; ++x) {
		if ((flags & (1 << x)) == 0)
		    continue;
		if (PolicyTable.isInt[x])
		    statement.setLong(++parameter, prototype.getLong(x));
		else if (prototype.getString(x) != null)
		    statement.setString(++parameter, prototype.getString(x));
	    }
	    try (ResultSet result = statement.executeQuery()) {
		while (result.next())
		    rows.add(new PolicyTableRow(result));
	    }
	} catch (SQLException ex) {
	    // Rows read before a failure are still returned.
	    table.noteError(ex);
	}
	return new PolicyTableRows(rows);
    }

    boolean exists() {
	// Runs the whole select just to see whether one row exists.
	return rows().hasNext();
    }
}
