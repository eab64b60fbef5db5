package oracle.aurora.vm;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.jdbc.driver.OracleDriver;

/**
 * Stand-in for the database's catalog, as the VM reaches it: the tables of the database stand-in
 * (oracle.jdbc.driver.OracleDriver) in which the directory and the store of schema objects keep
 * what they hold. The VM works on them as the host, on a connection of its own that commits each
 * statement.
 */
final class Catalog {

    private static Connection connection;

    /** The rows a select gives, a BLOB's as its bytes. */
    static List<Object[]> rows(String sql, Object... values) {
        return run(sql, values, true);
    }

    /** Runs an insert, update or delete; returns how many rows it touched. */
    static int update(String sql, Object... values) {
        return (Integer) run(sql, values, false).get(0)[0];
    }

    private static synchronized List<Object[]> run(String sql, Object[] values, boolean select) {
        return EnvironmentSpecific.asHost(() -> {
            try {
                if (connection == null)
                    connection = OracleDriver.open();
                try (PreparedStatement statement = connection.prepareStatement(sql)) {
                    for (int x = 0; x < values.length; x++)
                        statement.setObject(x + 1, values[x]);
                    List<Object[]> rows = new ArrayList<>();
                    if (!select) {
                        rows.add(new Object[] {statement.executeUpdate()});
                        return rows;
                    }
                    ResultSet result = statement.executeQuery();
                    while (result.next()) {
                        Object[] row = new Object[result.getMetaData().getColumnCount()];
                        for (int x = 0; x < row.length; x++) {
                            row[x] = result.getObject(x + 1);
                            if (row[x] instanceof Blob)
                                row[x] = ((Blob) row[x]).getBytes(1, (int) ((Blob) row[x]).length());
                        }
                        rows.add(row);
                    }
                    return rows;
                }
            } catch (SQLException e) {
                throw new IllegalStateException("the catalog refused " + sql, e);
            }
        });
    }
}
