package oracle.aurora.server.tools.loadjava;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.aurora.util.msg.Msg;

/**
 * The SQL that loadjava and dropjava send to the database, on the connection of their state.
 * Values go in as parameters; names of schemas, objects and tables are quoted identifiers. A
 * statement that fails is logged with what it was doing, and its method answers false or null.
 */
class JdbcOperations {
  private Msg mkMsg = MkMsg.mkMsg;
  private LoadJavaState state;
  private Hashtable stmts = new Hashtable();

  JdbcOperations(LoadJavaState state) {
    this.state = state;
  }

  /**
   * The quoted schema and a dot, as a prefix for a name in it, or "" for no schema.
   */
  static String schemaAsPrefix(String schema) {
    return schema == null ? "" : doubleQuote(schema) + ".";
  }

  static String doubleQuote(String name) {
    // A quoted name keeps its case: "Foo" stays Foo rather than becoming FOO.
    return "\"" + name + "\"";
  }

  /**
   * The table of the digests of the objects loaded into a schema.
   */
  static String md5Table(String schema) {
    return schemaAsPrefix(schema) + doubleQuote("LOADJAVA$MD5$TABLE");
  }

  /**
   * The table that holds the bytes of the objects being created in a schema.
   */
  static String lobTable(String schema) {
    return schemaAsPrefix(schema) + doubleQuote("LOADJAVA$LOB$TABLE");
  }

  /**
   * The kind of object in the DDL: JAVA SOURCE, CLASS or RESOURCE for the types 28, 29 and 30.
   */
  static String kind(int type) {
    // Any other type, such as a jar, is named RESOURCE.
    return type == 28 ? "SOURCE" : type == 29 ? "CLASS" : "RESOURCE";
  }

  static String object(int type, String schema, String name) {
    return "JAVA " + kind(type) + " " + schemaAsPrefix(schema) + doubleQuote(name);
  }

  /**
   * The statement for sql, prepared once on the state's connection, with values bound in order.
   */
  PreparedStatement prepare(String sql, Object[] values) throws SQLException {
    // Statements are keyed by their SQL text, so a second call with the same SQL rebinds the same
    // statement. Any result set from an earlier run of it must be finished before that happens.
    PreparedStatement stmt = (PreparedStatement) stmts.get(sql);
    if (stmt == null) {
      stmt = state.getConnection().prepareStatement(sql);
      stmts.put(sql, stmt);
    }
    // JDBC parameters count from 1: values[0] is bound to parameter 1.
    for (int x = 0; x < values.length; x++)
      stmt.setObject(x + 1, values[x]);
    return stmt;
  }

  /**
   * Closes the prepared statements.
   */
  void resetStmts() {
    for (Enumeration e = stmts.elements(); e.hasMoreElements(); ) {
      try {
        ((Statement) e.nextElement()).close();
      }
      catch (SQLException ignore) {
      }
    }
    // After clearing, the next prepare makes a new statement.
    stmts.clear();
  }

  /**
   * The number of rows that sql changes, or -1 when it fails.
   */
  int update(String what, String sql, Object... values) {
    try {
      return prepare(sql, values).executeUpdate();
    }
    catch (SQLException ex) {
      state.err(ex, what);
      return -1;
    }
  }

  boolean execute(String what, String sql, Object... values) {
    // A statement that changes no rows still succeeds.
    return update(what, sql, values) >= 0;
  }

  /**
   * The first column of the rows that sql selects.
   */
  Vector query(String sql, Object... values) throws SQLException {
    Vector result = new Vector();
    ResultSet rows = prepare(sql, values).executeQuery();
    try {
      while (rows.next())
        result.addElement(rows.getObject(1));
    }
    finally {
      rows.close();
    }
    return result;
  }

  /**
   * Runs a statement that takes no values, such as COMMIT or a package's DDL.
   */
  boolean executeDDL(String sql, String what) {
    try {
      Statement stmt = state.getConnection().createStatement();
      try {
        stmt.execute(sql);
      }
      finally {
        stmt.close();
      }
      return true;
    }
    catch (SQLException ex) {
      state.err(ex, what);
      return false;
    }
  }

  boolean userExists(String user) {
    try {
      return !query("SELECT USERNAME FROM ALL_USERS WHERE USERNAME = ?", user).isEmpty();
    }
    catch (SQLException ex) {
      state.err(ex, mkMsg.m("looking up user {0}", user));
      return false;
    }
  }

  /**
   * Whether the table, a quoted and perhaps qualified name, can be read.
   */
  boolean tableExists(String table) {
    try {
      Statement stmt = state.getConnection().createStatement();
      try {
        // WHERE 1 = 0 reads no rows; what matters is only whether the query can run.
        stmt.executeQuery("SELECT COUNT(*) FROM " + table + " WHERE 1 = 0").close();
      }
      finally {
        stmt.close();
      }
      return true;
    }
    catch (SQLException ex) {
      // Any failure, not only a missing table, reads as absent, and none is logged.
      return false;
    }
  }

  /**
   * The owner that a null schema stands for: the user connected.
   */
  String owner(String schema) throws SQLException {
    return schema != null ? schema : state.getConnection().getMetaData().getUserName();
  }

  /**
   * The status of an object: 1 resolved (or a resource), 0 present but not resolved, 3 not found.
   */
  int status(int type, String schema, String name) {
    try {
      Vector status = query("SELECT STATUS FROM ALL_OBJECTS " +
                            "WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?",
                            owner(schema), name, "JAVA " + kind(type));
      // Only the first row counts, and any status other than VALID is 0.
      return status.isEmpty() ? 3 : "VALID".equals(status.firstElement()) ? 1 : 0;
    }
    catch (SQLException ex) {
      state.err(ex, mkMsg.m("looking up {0}", name));
      // A failed lookup is logged and reads as not found.
      return 3;
    }
  }

  /**
   * Creates an object from its bytes, which go through the schema's LOB table, with the clauses
   * of opts: and resolve, the schema of a class, authid definer, the resolver.
   */
  boolean create(LoadJavaOptions opts, int type, String tableSchema, String name, byte[] bytes) {
    String lobs = lobTable(tableSchema);
    String what = mkMsg.m("creating {0}", name);
    // The LOB table is made on first use.
    if (!tableExists(lobs) &&
        !executeDDL("CREATE TABLE " + lobs + " (NAME VARCHAR2(4000), LOB BLOB)", what))
      return false;
    // A class is named by its class file, so only the schema clause goes in; the other kinds take
    // their name.
    String target = type == 29 ? "JAVA CLASS" + opts.schemaClause()
      : "JAVA " + kind(type) + " NAMED " + opts.loadSchemaAsPrefix(name);
    // A resource takes no definer or resolver clause.
    String clauses = type == 30 ? " " : opts.definerClause() + opts.resolverClause();
    // The bytes are staged in the LOB table under the name. Any stale row is deleted first, so the
    // subquery finds exactly one row.
    boolean ok = execute(what, "DELETE FROM " + lobs + " WHERE NAME = ?", name) &&
      execute(what, "INSERT INTO " + lobs + " (NAME, LOB) VALUES (?, ?)", name, bytes) &&
      execute(what, "CREATE OR REPLACE" + (type == 30 ? " " : opts.andresolveClause()) + target +
              clauses + " USING BLOB (SELECT LOB FROM " + lobs + " WHERE NAME = ?)", name);
    // The staging row is deleted even when an earlier step failed; the delete comes before && ok,
    // so it always runs.
    return execute(what, "DELETE FROM " + lobs + " WHERE NAME = ?", name) && ok;
  }

  boolean resolve(int type, String schema, String name) {
    return executeDDL("ALTER " + object(type, schema, name) + " RESOLVE",
                      mkMsg.m("resolving {0}", name));
  }

  /**
   * Alters an object with a clause, such as AUTHID DEFINER or RESOLVER (...) RESOLVE.
   */
  boolean alter(int type, String schema, String name, String clause) {
    return executeDDL("ALTER " + object(type, schema, name) + clause,
                      mkMsg.m("altering {0}", name));
  }

  boolean drop(int type, String schema, String name) {
    return executeDDL("DROP " + object(type, schema, name), mkMsg.m("dropping {0}", name));
  }

  boolean grant(int type, String schema, String name, String grantee) {
    return executeDDL("GRANT EXECUTE ON " + object(type, schema, name) + " TO " +
                      doubleQuote(grantee), mkMsg.m("granting execute on {0} to {1}", name, grantee));
  }

  boolean revoke(int type, String schema, String name, String grantee) {
    return executeDDL("REVOKE EXECUTE ON " + object(type, schema, name) + " FROM " +
                      doubleQuote(grantee), mkMsg.m("revoking execute on {0} from {1}", name, grantee));
  }

  /**
   * The users and roles that may execute an object; null when they cannot be looked up.
   */
  Enumeration allGrantees(String schema, String name) {
    try {
      return query("SELECT GRANTEE FROM ALL_TAB_PRIVS " +
                   "WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND PRIVILEGE = ?",
                   owner(schema), name, "EXECUTE").elements();
    }
    catch (SQLException ex) {
      state.err(ex, mkMsg.m("looking up the grantees of {0}", name));
      return null;
    }
  }

  boolean synonym(String schema, String name) {
    // The public synonym has the object's bare name, so objects of one name in two schemas share
    // the same synonym.
    return executeDDL("CREATE OR REPLACE PUBLIC SYNONYM " + doubleQuote(name) + " FOR " +
                      schemaAsPrefix(schema) + doubleQuote(name),
                      mkMsg.m("creating synonym for {0}", name));
  }

  boolean dropSynonym(String schema, String name) {
    return executeDDL("DROP PUBLIC SYNONYM " + doubleQuote(name),
                      mkMsg.m("dropping synonym for {0}", name));
  }

  boolean synonym(SchemaObject object) {
    return synonym(object.getSchema(), object.getShortname());
  }

  boolean dropSynonym(SchemaObject object) {
    return dropSynonym(object.getSchema(), object.getShortname());
  }

  Enumeration allGrantees(SchemaObject object) {
    return allGrantees(object.getSchema(), object.getShortname());
  }

  boolean deleteMD5(SchemaObject object) {
    return deleteMD5(object.getSchema(), object.getShortname());
  }

  /**
   * The digest kept for an object in the schema's MD5 table, or null when there is none.
   */
  byte[] getMD5(String schema, String name) {
    // Without the table there is no digest, and nothing is logged.
    if (!tableExists(md5Table(schema)))
      return null;
    try {
      Vector md5 = query("SELECT MD5 FROM " + md5Table(schema) + " WHERE NAME = ?", name);
      return md5.isEmpty() ? null : (byte[]) md5.firstElement();
    }
    catch (SQLException ex) {
      state.err(ex, mkMsg.m("reading the MD5 of {0}", name));
      return null;
    }
  }

  /**
   * Keeps an object's digest, in an MD5 table that is made on first use.
   */
  boolean updateMD5(String schema, String name, byte[] md5) {
    String table = md5Table(schema);
    String what = mkMsg.m("updating the MD5 of {0}", name);
    if (!tableExists(table) &&
        !executeDDL("CREATE TABLE " + table + " (NAME VARCHAR2(4000), MD5 RAW(16))", what))
      return false;
    // Update first and insert when no row matched; a failed update (-1) inserts nothing.
    int rows = update(what, "UPDATE " + table + " SET MD5 = ? WHERE NAME = ?", md5, name);
    return rows > 0 ||
      rows == 0 && execute(what, "INSERT INTO " + table + " (NAME, MD5) VALUES (?, ?)", name, md5);
  }

  boolean deleteMD5(String schema, String name) {
    return execute(mkMsg.m("deleting the MD5 of {0}", name),
                   "DELETE FROM " + md5Table(schema) + " WHERE NAME = ?", name);
  }

  /**
   * The option file of the rows (pattern, option, value) of a table.
   */
  OptionFile readOptionTable(String table) throws SQLException {
    Statement stmt = state.getConnection().createStatement();
    try {
      ResultSet rows = stmt.executeQuery("SELECT * FROM " + table);
      // Closing the statement closes its result set, so OptionFile must read the rows before this
      // returns.
      return new OptionFile(state, rows);
    }
    finally {
      stmt.close();
    }
  }
}
