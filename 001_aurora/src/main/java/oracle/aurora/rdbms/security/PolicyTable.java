/*
 * Answers java.security.Policy permission lookups from SYS.JAVA$POLICY$ and also edits that table.
 * getPermissions maps a code source to a schema Id and returns that schema's SchemaPermissions,
 * built on first request and kept in schemaCache. Rows come from allRows, which queries the whole
 * table once and keeps the list, or from a RowCache that is taken from a shared versioned object
 * or built from those rows. Writes go through one lazily opened default connection and each first
 * calls prepareUpdate. commit rebuilds and publishes the row cache, commits, then refreshes, which
 * drops every local cache and advances timeStamp.
 */
package oracle.aurora.rdbms.security;

import java.security.CodeSource;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Policy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import oracle.aurora.rdbms.Schema;
import oracle.aurora.vm.Id;
import oracle.aurora.vm.IdManager;
import oracle.aurora.vm.IdNotFoundException;
import oracle.jdbc.driver.OracleDriver;

/**
 * PolicyTable is an implementation of <code>java.security.Policy</code>
 * backed by the policy table <code>SYS.JAVA$POLICY$</code>.
 * Permissions are computed per schema and cached until the next refresh.
 */

public class PolicyTable extends Policy {

    /**
     * Column order here follows the *_COLUMN numbers 1 to 8, so insert parameters are bound by
     * those numbers.
     */
    static final String COLUMNS = "kind#, grantee#, type_schema#, type_name, name, action, status#, key";

    static final int KIND_COLUMN= 1;
    static final int SCHEMA_COLUMN = 2;
    static final int TYPE_SCHEMA_COLUMN = 3;
    static final int TYPE_NAME_COLUMN = 4;
    static final int NAME_COLUMN = 5;
    static final int ACTION_COLUMN = 6;
    static final int STATUS_COLUMN = 7;
    static final int KEY_COLUMN = 8;
    static final int LAST_COLUMN = 8;

    static final String KIND = "kind#";
    static final String SCHEMA = "grantee#";
    static final String TYPE_SCHEMA = "type_schema#";
    static final String TYPE_NAME = "type_name";
    static final String NAME = "name";
    static final String ACTION = "action";
    static final String STATUS = "status#";
    static final String KEY = "key";

    // Column names, indexed by column number.
    static final String[] columnNames = {"", KIND, SCHEMA, TYPE_SCHEMA, TYPE_NAME, NAME, ACTION, STATUS, KEY};

    /**
     * Indexed like columnNames; true marks numeric columns, which makeWhere always matches with "=
     * ?" whatever the prototype's string value is.
     */
    static final boolean[] isInt = {false, true, true, true, false, false, false, true, true};

    /**
     * Set only by initForHotLoading; each new PolicyTable copies it into manager, so manager is
     * null unless that method ran first.
     */
    private static IdManager theManager;  

    static Class jsPermissionClass;

    String tableName; // Java$Policy$
    private String sequenceName; // used to generate the key of a new row

    /**
     * Maps a schema Id to its SchemaPermissions; refresh replaces it with an empty map.
     */
    private Map schemaCache;

    private Connection connection;

    /** The IdManager used to look up schema ids. */

    private IdManager manager = theManager;

    /** A cache of all rows in the table, or null until it is next needed */

    private Collection all;

    /**
     * Null until getRowCache fills it; refresh and nothing else clears it.
     */
    private RowCache rowCache;

    /**
     * Versioned holder under key JAVA$POLICY$SHARED; getRowCache reads a RowCache from it and
     * commit publishes a new one into it.
     */
    private DefinersVersionedObject sharedRowCache;

    /**
     * Last SQLException from a write, kept until getLastErrorAndClear or clearLastError.
     */
    private SQLException error;

    private String lastStatementString;
    private PreparedStatement lastStatement;

    boolean usingRowCache;

    /** A counter, to prevent stale permission collection caches */

    private long timeStamp;

    /**
     * One PolicyTableProxy per schema Id; created once by refresh and, unlike schemaCache, kept
     * across refreshes.
     */
    private HashMap proxies;

    public static void initForHotLoading() {
      theManager = Schema.systemSchema;
      jsPermissionClass = Permission.class;
    }

    /**
     * Opens the server-side default connection on first use and reuses it for every later query,
     * update and commit.
     */
    Connection connection() throws SQLException {
      if (connection == null) {
	connection = (new OracleDriver()).defaultConnection();
      }
      return connection;
    }

    static int debugLevel() {
      return PolicyTableManager.getDebugLevel();
    }

    public PolicyTable() throws SQLException {
      this.tableName = "SYS.JAVA$POLICY$";
      this.sequenceName = "SYS.JAVA$POLICY$SEQUENCE$";

      this.sharedRowCache = new DefinersVersionedObject(Schema.systemSchema, "JAVA$POLICY$SHARED", connection);

      // Passing false leaves the shared object untouched while creating schemaCache and proxies,
      // which getSchemaPermissionsFor and getProxy need to be non-null.
      refresh(false); // builds schemaCache as side effect
    }

    /**
     * Returns null rather than throwing when the manager has no Id for the name.
     */
    private Id getId(String name) {
      Id id = null;
      try {
	id = this.manager.getId(name);
      } catch (IdNotFoundException ex) {}
      return id;
    }

    String getTableName() {return tableName;}

    IdManager getManager() {return manager;}

    String getSequenceName() {return sequenceName;}

    /** Gets the proxy for the given schema, creating it on first use
      */
    PolicyTableProxy getProxy(Id schema) {
	PolicyTableProxy proxy = (PolicyTableProxy) this.proxies.get(schema);
	if (proxy == null) {
	  // The proxy reaches its table only through this getter, which returns this instance.
	  final PolicyTable self = this;
	  PolicyTableProxy.TableGetter getter = new PolicyTableProxy.TableGetter() {
	    public PolicyTable table() {return self;}
	  };
	  proxy = new PolicyTableProxy(schema, getter);
	  this.proxies.put(schema, proxy);
	}
	return proxy;
    }

    PermissionCollection getPermissionsFor(Id schema) {
      return getSchemaPermissionsFor(schema);
      }

    /**
     * check never triggers a refresh while tableHasChanged returns false; a schema's
     * SchemaPermissions is reused until refresh replaces schemaCache.
     */
    synchronized SchemaPermissions getSchemaPermissionsFor(Id schema) {
	check();
	SchemaPermissions permissions = (SchemaPermissions) schemaCache.get(schema);
	if (permissions == null) {
	  permissions = new SchemaPermissions(this, schema);
	  schemaCache.put(schema, permissions);
	}
	return permissions;
    }

    PermissionCollection getPermissions(Id schema, Permission implicand) {
	// Narrows the schema's permissions to those kept for the type of implicand.
	return getSchemaPermissionsFor(schema).getTypePermissionsFor(implicand);
    }

    PermissionCollection getPermissions(SchemaCodeSource codeSource) {
      // The code source's user is taken as the schema.
      return getPermissionsFor(codeSource.getUser());
    }

    /** Code sources that are not schema code sources get the public schema's permissions */
    public PermissionCollection getPermissions(CodeSource codeSource) {
      PermissionCollection collection;
      if (codeSource instanceof SchemaCodeSource) {
	collection = getPermissions((SchemaCodeSource) codeSource);
      }
      else collection = getPermissionsFor(Schema.publicSchema);
      return collection;
    }

    public void refresh() {
	refresh(true);
    }

    /**
     * The counter advances twice per refresh, in tick and again below, e.g. 4 becomes 6;
     * SchemaPermissions handed out earlier are no longer what later lookups return.
     */
    private synchronized void refresh(boolean alsoRefreshRowCache) {
	tick();
	this.all = null; // next iterator will re-cache
	this.rowCache = null;
	// Only the public refresh reaches the shared object; the constructor's call skips it.
	if (alsoRefreshRowCache && sharedRowCache != null) sharedRowCache.refresh();
	this.schemaCache = new HashMap();
	if (this.proxies == null)  this.proxies = new HashMap();
	this.timeStamp ++;
    }

    synchronized SQLException getLastError() {return error;}

    /** Get the last error on the PolicyTable and clear it. */
    synchronized SQLException getLastErrorAndClear() {
	SQLException result = error;
	this.error = null;
	return result;
    }

    synchronized void clearLastError() {
	this.error = null;
    }

    synchronized void noteError(SQLException error) {
	// Prints the trace before storing, and overwrites any error not yet read.
	error.printStackTrace();
	this.error = error;
    }

    /** Iterates over all rows of the table, caching them on first use */

    synchronized Iterator allRows() {
	if (this.all == null) {
	    // The condition 1 = 1 selects every row; the list stays until refresh or computeRowCache
	    // nulls it, and each call returns a fresh iterator over it.
	    PolicyTableQuery allQuery = new PolicyTableQuery(this, "1 = 1", null, 0);
	    PolicyTableRows iter = allQuery.rows();
	    this.all = new LinkedList();
	    while (iter.hasNext()) {
		PolicyTableRow r = iter.nextRow();
		this.all.add(r);
	    }
	}
	return this.all.iterator();
    }

    /** Returns the row cache, taken from the shared cache if there is one,
	otherwise computed from the table.
	*/
    synchronized RowCache getRowCache() {
	if (this.rowCache == null) {
	  // Advances the counter whenever a new row cache is installed.
	  tick();
	  if (sharedRowCache != null) rowCache = (RowCache) this.sharedRowCache.get();
	  // A null from the shared object falls back to building the cache from the table.
	  if (rowCache == null) {
	    rowCache = computeRowCache();
	  }
	}
	return this.rowCache;
    }

    private RowCache computeRowCache() {
	// Nulling all forces allRows to query again, so the cache includes rows written through this
	// connection.
	this.all = null;
	return new RowCache(allRows());
    }

    private void check() {
	if (tableHasChanged()) {
	    refresh();
	}
    }

    /** Changes to the table are not detected here; they take effect through refresh(). */
    boolean tableHasChanged() {
	return false;
    }

    long getTimeStamp() {
	// Unless usingRowCache is set, each call advances first and never returns the same value
	// twice: from 7, two calls return 8 then 9.
	if (!usingRowCache) tick();
	return timeStamp;
    }

    void tick() {
      this.timeStamp ++;
    }

    private void prepareUpdate() {
	// Each write calls this first, ahead of the replace that commit later performs on the same
	// object.
	if (this.sharedRowCache != null) this.sharedRowCache.prepareForReplace();
    }

    private static class Exec {
	private static void insertRow(PreparedStatement statement) throws SQLException {
	    statement.executeUpdate();
	}

	static ResultSet query(PreparedStatement statement) throws SQLException {
	    return statement.executeQuery();
	}

	private static void updateRow(Statement statement, String text) throws SQLException {
	    statement.executeUpdate(text);
	}

	private static void deleteRow(Statement statement, String text) throws SQLException {
	    statement.execute(text);
	}
    }

    /** Inserts an enabled row and returns its key */
    long insertRow(int kind, Id schema, TypeDescriptor type, String name, String action) {
	prepareUpdate();
	PreparedStatement statement = null;
	long result;
	try {
	    // The key is drawn by nextval inside the insert, so the currval query below reads back the
	    // value this session just drew.
	    String insertCommand = "insert into " + this.tableName + "( " +  COLUMNS + ") " +
		"values (" + "?, ?, ?, ?, ?, ?, ?, " + this.sequenceName + ".nextval ) ";
	    statement = connection().prepareStatement(insertCommand);
	    statement.setInt(1, kind);
	    statement.setLong(2, schema.getNumber());
	    statement.setLong(3, type.getSchemaNumber());
	    statement.setString(4, type.getName());
	    statement.setString(5, name);
	    statement.setString(6, action);
	    statement.setInt(7, 2); // enabled

	    Exec.insertRow(statement);

 	    statement.close();

	    String seq = "select " + this.sequenceName + ".currval from dual";
	    statement = connection().prepareStatement(seq);

	    ResultSet r = Exec.query(statement);
	    r.next();
	    result = r.getLong(1);

	    statement.close();
	} catch (SQLException ex) {
	    // The error is recorded for getLastError and rethrown as an Error, so on failure the
	    // caller gets no return value.
	    noteError(ex);
	    result = -1;
	    throw new Error("Updater error on insert", ex);
	} finally {
	    if (statement != null) try {statement.close();} catch (SQLException ex) {}
  	}
	return result;
    }

    long insertRow(int kind, Id schema, Id typeSchema, String typeName, String name, String action) {
	return insertRow(kind, schema, new TypeDescriptor(this, typeSchema, typeName), name, action);
    }

    /**
     * Marks the row disabled with status 3; returns true when the update runs, otherwise records
     * the SQLException and throws an Error.
     */
    boolean disableRow(long key) {
	    prepareUpdate();
	    boolean ok = true;
	    Statement statement = null;
	    try {
		String update = "update " + this.tableName + " set " + STATUS + " = " + 3 + " where " + KEY + " = " + key;
		statement = connection().createStatement();
		Exec.updateRow(statement, update);
	    }
	    catch (SQLException ex) {
		noteError(ex);
		ok = false;
		throw new Error("Updater disable failure", ex);
	    } finally {
		if (statement != null) try {statement.close();} catch (SQLException ex) {}
		    }
	    return ok;
    }

    /**
     * Sets status back to 2, the enabled value insertRow writes.
     */
    boolean enableRow(long key) {
	    prepareUpdate();
	    boolean ok = true;
	    Statement statement = null;
	    try {
		String update = "update " + this.tableName + " set " + STATUS + " = " + 2 + " where " + KEY + " = " + key;
		statement = connection().createStatement();
		Exec.updateRow(statement, update);
	    }
	    catch (SQLException ex) {
		noteError(ex);
		ok = false;
		throw new Error("Updater enable failure", ex);
	    } finally {
		if (statement != null) try {statement.close();} catch (SQLException ex) {}
	    }
	    return ok;
    }

    /**
     * Removes the row outright instead of changing its status.
     */
    boolean deleteRow(long key) {
	    prepareUpdate();
	    boolean ok = true;
	    Statement statement = null;
	    try {
		String del = "delete from " + this.tableName + " where " + KEY + " = " + key;
		statement = connection().createStatement();
		Exec.deleteRow(statement, del);
	    }
	    catch (SQLException ex) {
		noteError(ex);
		ok = false;
		throw new Error("Updater delete failure", ex);
	    } finally {
		if (statement != null) try {statement.close();} catch (SQLException ex) {}
	    }
	    return ok;
    }

    void commit() {
	    try {
		if (this.sharedRowCache!= null) {
		  // The cache is built and published before the commit, from rows this connection sees,
		  // including its own uncommitted writes.
		  RowCache r = computeRowCache();
		  this.sharedRowCache.replace(r);
		}

		connection().commit();
		// refresh then drops local caches and refreshes the shared object so later lookups see the
		// committed rows.
		refresh();

	    } catch (SQLException ex) {
		noteError(ex);
		throw new Error("Updater commit failure", ex);
	    }
    }

    PolicyTableRows select(String where) {
      return new PolicyTableQuery(this, where, null, 0).rows();
    }

    boolean exists(String what) {
      return new PolicyTableQuery(this, what, null, 0).exists();
    }

    /** select rows matching the prototype row in the columns
	whose bit (1 << column) is set in flags.
    */
    PolicyTableRows match(PolicyTableRow row, int flags) {
      return new PolicyTableQuery(this, makeWhere(row, flags), row, flags).rows();
    }

    boolean exists(PolicyTableRow row, int flags) {
      return new PolicyTableQuery(this, makeWhere(row, flags), row, flags).exists();
    }

    /**
     * Example: flags (1<<2)|(1<<5) = 36 with a null name gives "grantee# = ?  and name is null ";
     * flags 0 gives an empty string.
     */
    String makeWhere(PolicyTableRow row, int flags) {
      StringBuffer where = new StringBuffer();
      for (int x = 1; x <= LAST_COLUMN; ++x) {
	// Bit 0 and bits above LAST_COLUMN are never tested.
	if ((flags & (1 << x)) != 0) {
	  if (where.length() != 0) where.append(" and ");
	  where.append(columnNames[x]);
	  // A null string column is matched with "is null", since "= ?" bound to null matches no row
	  // in SQL.
	  if (isInt[x] || row.getString(x) != null) where.append(" = ? ");
	  else where.append(" is null ");
	}
      }
      return where.toString();
    }

    static void output(String msg) {
	// Flushing right away makes each message appear as soon as it is printed.
	System.out.println(msg);
	System.out.flush();
    }
}
