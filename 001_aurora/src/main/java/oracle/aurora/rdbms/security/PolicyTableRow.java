package oracle.aurora.rdbms.security;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One row of the policy table, its columns numbered as PolicyTable's *_COLUMN constants.
 */
class PolicyTableRow {

    /** Kinds of rows: a grant gives its permission; a restriction takes it back from the grants. */
    static final int GRANT = 0;
    static final int RESTRICT = 1;

    /** The status of a row that is in force. */
    static final int ENABLED = 2;

    /**
     * Slot 0 is unused, so column numbers match JDBC's, which start at 1.
     */
    private final Object[] values = new Object[PolicyTable.LAST_COLUMN + 1];

    /** Reads the current row of a result whose columns are PolicyTable.COLUMNS. */
    PolicyTableRow(ResultSet result) throws SQLException {
	for (int x = 1; x <= PolicyTable.LAST_COLUMN; ++x)
	    values[x] = PolicyTable.isInt[x] ? (Object) result.getLong(x) : result.getString(x);
    }

    String getString(int column) {
	return values[column] == null ? null : values[column].toString();
    }

    long getLong(int column) {
	// Only for int columns; a text column's value is no Long.
	return (Long) values[column];
    }
}
