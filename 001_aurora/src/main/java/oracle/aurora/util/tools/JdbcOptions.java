package oracle.aurora.util.tools;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.aurora.server.tools.loadjava.Options;

/**
 * The options of a tool's database connection: -user user[/password][@database], -password and
 * -database for the parts -user leaves out, and the driver, -thin (the database is
 * host:port:sid or a Net8 name-value list) or -oci8 (a TNS name, the default); where a subclass
 * lists -kprb, that flag asks for the session's own connection inside the database.
 */
public class JdbcOptions extends Options {
  static final String driver = "oracle.jdbc.driver.OracleDriver";
  private Connection connection;

  public JdbcOptions() {
    // A subclass passes its own lists, such as ones naming -kprb.
    this(oneList, twoList, substList);
  }

  protected JdbcOptions(String[] oneList, String[] twoList, String[] substList) {
    super(oneList, twoList, substList, null, null);
  }

  /**
   * The connection these options open, made at the first call.
   */
  public Connection getConnection() throws SQLException {
    if (connection == null)
      connection = getNewConnection();
    return connection;
  }

  public Connection getNewConnection() throws SQLException {
    try {
      // Loading the driver class registers it with DriverManager.
      Class.forName(driver);
    }
    catch (ClassNotFoundException ex) {
      throw new SQLException("JDBC driver " + driver + " not found for " + url(), ex);
    }
    String[] account = account();
    return DriverManager.getConnection(url(), account[0], account[1]);
  }

  /**
   * User, password and database; -user's own parts come first.
   */
  String[] account() {
    String user = getString("-user");
    String password = getString("-password");
    String database = getString("-database");
    // The last '@' splits off the database, and the parts of -user override -password and
    // -database: "scott/ti@ger@db" gives user "scott", password "ti@ger", database "db".
    int at = user == null ? -1 : user.lastIndexOf('@');
    if (at >= 0) {
      database = user.substring(at + 1);
      user = user.substring(0, at);
    }
    // The first '/' splits off the password, so a password may itself contain '/'.
    int slash = user == null ? -1 : user.indexOf('/');
    if (slash >= 0) {
      password = user.substring(slash + 1);
      user = user.substring(0, slash);
    }
    return new String[] {user, password, database};
  }

  String url() {
    // -kprb ignores user and database.
    if (getBoolean("-kprb"))
      return "jdbc:default:connection:";
    String database = account()[2];
    // With -thin and "host:1521:sid" this gives "jdbc:oracle:thin:@host:1521:sid"; with no
    // database, "jdbc:oracle:oci8:@".
    return "jdbc:oracle:" + (getBoolean("-thin") ? "thin" : "oci8") + ":@" +
      (database == null ? "" : database);
  }

  public String toString() {
    // User and URL only; the password is left out.
    return account()[0] + "@" + url();
  }

  /**
   * Each list ends with null. substList holds pairs of a short form and the option it stands for,
   * so "-o" and "-oci" both mean -oci8.
   */
  private static final String[] oneList = {"-thin", "-oci8", null};
  private static final String[] twoList = {"-user", "-password", "-database", null};
  private static final String[] substList =
    {"-u", "-user", "-p", "-password", "-d", "-database",
     "-t", "-thin", "-o", "-oci8", "-oci", "-oci8", null};
}
