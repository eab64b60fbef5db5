package oracle.aurora.rdbms.security;

import java.security.Policy;
import java.sql.SQLException;

/**
 * Keeps the VM's one policy table, which is also its <code>java.security.Policy</code>.
 */
public class PolicyTableManager {

    /** The setting aurora.policy.debug: above 0, the table prints the SQL it runs. */
    private static final int debugLevel = Integer.getInteger("aurora.policy.debug", 0);

    private static PolicyTable table;

    public static synchronized PolicyTable getTable() throws SQLException {
	// A failed construction leaves table null, so the next call tries again. Once made, the table
	// is also the VM-wide Policy.
	if (table == null) {
	    PolicyTable.initForHotLoading();
	    table = new PolicyTable();
	    Policy.setPolicy(table);
	}
	return table;
    }

    static int getDebugLevel() {
	return debugLevel;
    }
}
