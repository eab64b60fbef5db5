package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Stand-in for the database's JDBC driver. Inside the database, defaultConnection() is the
 * session's own connection; here the database is one H2 database in memory, in its Oracle mode,
 * and its first use creates what the database's install would: the policy table
 * SYS.JAVA$POLICY$ and its sequence.
 */
public class OracleDriver {

    private static final String URL = "jdbc:h2:mem:aurora;MODE=Oracle;NON_KEYWORDS=KEY;DB_CLOSE_DELAY=-1";

    private static final String[] INSTALL = {
        "create schema if not exists SYS",
        "create table if not exists SYS.JAVA$POLICY$ (kind# number, grantee# number, type_schema# number,"
            + " type_name varchar2(4000), name varchar2(4000), action varchar2(4000), status# number,"
            + " key number primary key)",
        "create sequence if not exists SYS.JAVA$POLICY$SEQUENCE$",
    };

    private static Connection session;

    /** The session's connection, on which nothing is committed until its owner commits. */
    public Connection defaultConnection() throws SQLException {
        synchronized (OracleDriver.class) {
            if (session == null) {
                Connection connection = new org.h2.Driver().connect(URL, new Properties());
                try (Statement statement = connection.createStatement()) {
                    for (String command : INSTALL)
                        statement.execute(command);
                }
                connection.setAutoCommit(false);
                session = connection;
            }
            return session;
        }
    }
}
