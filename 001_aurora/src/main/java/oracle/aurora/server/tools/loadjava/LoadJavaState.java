package oracle.aurora.server.tools.loadjava;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.aurora.util.msg.Msg;

/**
 * What one run of loadjava, dropjava or publish works with: its options, its database and the SQL
 * it sends there, its log, the option file that -optionfile or -optiontable names, and the
 * packages that -publish builds.
 */
public class LoadJavaState {
  private Msg mkMsg = MkMsg.mkMsg;

  /** The number of methods published. */
  int ld_published;

  private Options opts;
  private DatabaseOptions database;
  private Connection connection;
  private JdbcOperations jdbc;
  private LoadJavaLog log;
  private OptionFile optionFile;
  private boolean optionFileRead;
  private Publish publish;

  public LoadJavaState() {
    this(new LoadJavaOptions());
  }

  public LoadJavaState(Options opts) {
    this.opts = opts;
  }

  /**
   * Parses the run's own options, then the database options.
   */
  void parseArgs(Options.Args args) {
    opts.parseArgs(args);
    // This table parses first; the database options see only the arguments it left.
    parseArgs(args, opts);
  }

  /**
   * opts, which have parsed their arguments, become the run's options, and the database options
   * are parsed from the arguments they left.
   */
  void parseArgs(Options.Args args, Options opts) {
    this.opts = opts;
    DatabaseOptions db = new DatabaseOptions();
    db.parseArgs(args);
    setDatabase(db);
  }

  Options getOpts() {
    return opts;
  }

  void setDatabase(DatabaseOptions database) {
    this.database = database;
  }

  DatabaseOptions getDatabase() {
    // Default database options are made when none were parsed or set.
    if (database == null)
      database = new DatabaseOptions();
    return database;
  }

  /**
   * The connection to use instead of the one the database options open.
   */
  void setConnection(Connection connection) {
    this.connection = connection;
  }

  /**
   * A database that cannot be reached fails the run: DropJava and DropJavaMain take the ToolsError
   * as the end of the run.
   */
  Connection getConnection() {
    // A connection given by setConnection is used as it is and never opened here; otherwise it is
    // opened once and kept.
    if (connection == null) {
      try {
        connection = getDatabase().getConnection();
      }
      catch (SQLException ex) {
        // The SQLException becomes a ToolsError naming the database, and command turns it into a
        // ToolsException.
        throw new ToolsError(mkMsg.m("connecting to {0}: {1}", getDatabase().toString(), ex.getMessage()));
      }
    }
    return connection;
  }

  JdbcOperations getJdbc() {
    if (jdbc == null)
      jdbc = new JdbcOperations(this);
    return jdbc;
  }

  /**
   * Closes the statements that the run has prepared.
   */
  void resetStmts() {
    if (jdbc != null)
      jdbc.resetStmts();
  }

  void setLog(LoadJavaLog log) {
    this.log = log;
  }

  /**
   * The log that is set, or one on standard error.
   */
  LoadJavaLog getLog() {
    if (log == null)
      log = new LoadJavaLog();
    return log;
  }

  void err(Exception ex, String what) {
    getLog().err(ex, what);
  }

  void err(String what) {
    getLog().err(null, what);
  }

  void warn(String what) {
    // Warnings are silenced by -nowarn from the run's options.
    if (!opts.getBoolean("-nowarn"))
      getLog().warn(what);
  }

  void msg(String what) {
    // Progress messages follow -verbose from the database options, not from the run's options.
    if (getDatabase().getBoolean("-verbose"))
      getLog().msg(what);
  }

  /**
   * The option file read from the file that -optionfile names, or from the rows of the table that
   * -optiontable names; null when there is neither, or when it cannot be read.
   */
  OptionFile getOptionFile() {
    if (!optionFileRead) {
      // Marked as read before trying, so a file or table that fails is not tried again; it is only
      // logged and gives null.
      optionFileRead = true;
      String file = opts.getString("-optionfile");
      String table = opts.getString("-optiontable");
      try {
        // -optionfile wins when both it and -optiontable are given.
        if (file != null) {
          InputStream in = new FileInputStream(file);
          try {
            optionFile = new OptionFile(this, in);
          }
          finally {
            in.close();
          }
        }
        else if (table != null)
          optionFile = getJdbc().readOptionTable(table);
      }
      catch (IOException ex) {
        err(ex, mkMsg.m("reading option file {0}", file));
      }
      catch (SQLException ex) {
        err(ex, mkMsg.m("reading option table {0}", table));
      }
    }
    return optionFile;
  }

  Publish getPublish() {
    if (publish == null)
      publish = new Publish(this);
    return publish;
  }

  boolean tableExists(String table) {
    return getJdbc().tableExists(table);
  }

  /**
   * Inside the database (-kprb) each object keeps its own digest, so the MD5 table is not used.
   */
  boolean MD5TableIsObsolete() {
    return getDatabase().getBoolean("-kprb");
  }
}
