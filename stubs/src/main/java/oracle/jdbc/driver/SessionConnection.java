package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.aurora.memoryManager.EndOfCallRegistry;
import oracle.aurora.vm.Directory;
import oracle.aurora.vm.EnvironmentSpecific;
import oracle.aurora.vm.OracleRuntime;

/**
 * A session of the database stand-in, seen by its client as a Connection (a proxy). Its SQL goes to
 * its own connection to the H2 database, in the user's schema, except what the database's PL/SQL
 * and Java carry out (CallSpecs, JavaObjects): statements of those are executed by this session as one database call, for its
 * user, in this process; their binds are kept until they are set again, and their results read
 * with getString, getInt, getBytes and the like. OracleRuntime.exitSession in a call ends the
 * session: its connection closes and the call fails.
 */
final class SessionConnection implements InvocationHandler {

    private static final ThreadLocal<SessionConnection> current = new ThreadLocal<>();

    final Connection database;
    final String user;
    final Connection proxy;
    /** What the host's procedures keep for the session: its runjava back channel and its debugger. */
    HostProcedures.Channel channel;
    String debugger;

    /** A session of a user, whose own schema is the first its unqualified names are looked up in. */
    SessionConnection(Connection database, String user) throws SQLException {
        this.database = database;
        this.user = user;
        try (Statement statement = database.createStatement()) {
            String schema = "\"" + user.replace("\"", "\"\"") + "\"";
            statement.execute("set schema " + schema);
            statement.execute("set schema_search_path " + schema + ", PUBLIC");
        }
        proxy = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {Connection.class}, this);
    }

    /** The session whose call runs on this thread, or null. */
    static SessionConnection current() {
        return current.get();
    }

    /** The session's work in the database, which is the host's. */
    public Object invoke(Object self, Method method, Object[] args) throws Throwable {
        return EnvironmentSpecific.asHost(() -> dispatch(self, method, args));
    }

    private Object dispatch(Object self, Method method, Object[] args) throws Throwable {
        switch (method.getName()) {
        case "prepareCall":
        case "prepareStatement":
            if (!ours((String) args[0]))
                break;
            // fall through
        case "createStatement":
            if (method.getName().equals("createStatement") && args != null)
                break;
            Call call = new Call(args == null ? null : (String) args[0], args == null ? database.createStatement() : null);
            return Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {method.getReturnType()}, call);
        case "close":
            end();
            return null;
        case "getMetaData":
            DatabaseMetaData data = database.getMetaData();
            return Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {DatabaseMetaData.class},
                                          (meta, asked, values) -> asked.getName().equals("getUserName") ? user
                                          : asked.getName().equals("getConnection") ? proxy : delegate(data, asked, values));
        case "equals":
            return self == args[0];
        case "hashCode":
            return System.identityHashCode(self);
        case "toString":
            return "session of " + user;
        }
        return delegate(database, method, args);
    }

    /** Whether the statement is one the database carries out itself, not H2. */
    static boolean ours(String sql) {
        return CallSpecs.handles(sql) || JavaObjects.handles(sql);
    }

    private static Object delegate(Object target, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** Ends the session: its back channel and its connection close. */
    void end() throws SQLException {
        HostProcedures.end(this);
        database.close();
    }

    /** Runs a statement of the database's own as a call of this session. */
    Map<Integer, Object> execute(String sql, Map<Integer, Object> in, Set<Integer> outs) throws SQLException {
        if (database.isClosed())
            throw new SQLException("the session has ended", "08003");
        SessionConnection outer = current.get();
        current.set(this);
        int[] users = Directory.enter(user);
        try {
            if (!JavaObjects.handles(sql))
                return CallSpecs.execute(database, Directory.currentUser(), sql, in, outs);
            JavaObjects.execute(database, Directory.currentUser(), sql, in);
            return Map.of();
        } catch (OracleRuntime.SessionExit e) {
            end();
            throw new SQLException("the session ended: its Java called exitSession(" + e.status + ")", "08006");
        } finally {
            Directory.leave(users);
            current.set(outer);
            if (outer == null)
                EndOfCallRegistry.endOfCall();
        }
    }

    /**
     * A statement of this session: a prepared one whose SQL the database carries out itself, or a
     * plain one, which sends other SQL on to H2.
     */
    private final class Call implements InvocationHandler {
        private final String sql;
        private final Statement plain;
        private final Map<Integer, Object> in = new HashMap<>();
        private final Set<Integer> outs = new HashSet<>();
        private Map<Integer, Object> results = Map.of();
        private Object last;
        private boolean closed;

        Call(String sql, Statement plain) {
            this.sql = sql;
            this.plain = plain;
        }

        public Object invoke(Object self, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            if (plain != null && !(name.startsWith("execute") && args != null && ours((String) args[0])))
                return name.equals("getConnection") ? proxy : EnvironmentSpecific.asHost(() -> delegate(plain, method, args));
            if (name.startsWith("set") && args != null && args.length >= 2 && args[0] instanceof Integer) {
                in.put((Integer) args[0], name.equals("setNull") ? null : args[1]);
                return null;
            }
            switch (name) {
            case "registerOutParameter":
                outs.add((Integer) args[0]);
                return null;
            case "clearParameters":
                in.clear();
                return null;
            case "execute":
            case "executeUpdate":
                results = SessionConnection.this.execute(sql != null ? sql : (String) args[0], in, outs);
                return name.equals("execute") ? (Object) false : (Object) 0;
            case "wasNull":
                return last == null;
            case "close":
                // Unlike JDBC, where a closed statement's other methods throw, this call keeps
                // working; only isClosed reports the close.
                closed = true;
                return null;
            case "isClosed":
                return closed;
            case "getConnection":
                return proxy;
            case "getUpdateCount":
                return -1;
            case "equals":
                return self == args[0];
            case "hashCode":
                return System.identityHashCode(self);
            case "toString":
                return "call " + sql;
            }
            if (name.startsWith("get") && args != null && args.length == 1 && args[0] instanceof Integer) {
                last = results.get(args[0]);
                Class<?> type = method.getReturnType();
                if (last == null)
                    return type == boolean.class ? (Object) false : type.isPrimitive() ? CallSpecs.convert(0, type) : null;
                return type == Object.class || type.isInstance(last) ? last : CallSpecs.convert(last, type);
            }
            // Unlike a driver's CallableStatement, this call has no getters or setters by
            // parameter name, no result sets and no batches.
            throw new SQLFeatureNotSupportedException(name + " on a call of the database stand-in");
        }
    }
}
