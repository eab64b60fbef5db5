package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.aurora.vm.Directory;
import oracle.aurora.vm.ObjectStore;

/**
 * The database stand-in's DDL of Java schema objects, which loadjava and dropjava send: CREATE [OR
 * REPLACE] [AND RESOLVE] JAVA {SOURCE|RESOURCE} NAMED [schema.]name | CLASS [SCHEMA schema]}
 * [AUTHID ...] [RESOLVER (...)] USING BLOB (select), which takes the object's bytes from the
 * select; ALTER JAVA kind name [RESOLVER (...)] {RESOLVE | AUTHID ...}; DROP JAVA kind name; GRANT EXECUTE ON JAVA kind name TO
 * grantee and REVOKE ... FROM grantee; CREATE [OR REPLACE] PUBLIC SYNONYM name FOR [schema.]name
 * and DROP PUBLIC SYNONYM name. The objects are those of the store of schema objects
 * (oracle.aurora.vm.ObjectStore), which resolves them. The AUTHID and RESOLVER clauses are taken
 * as they come: a class resolves against its schema, the public synonyms and the host's classes.
 */
final class JavaObjects {

    private static final String NAME = "(?:\"[^\"]+\"|[\\w$#]+)";
    private static final String QUALIFIED = "(" + NAME + "(?:\\s*\\.\\s*" + NAME + ")?)";
    private static final String KIND = "java\\s+(source|class|resource)\\s+";
    private static final Pattern CREATE = Pattern.compile("(?is)\\s*create\\s+(or\\s+replace\\s+)?(and\\s+resolve\\s+)?"
        + KIND + "(?:named\\s+" + QUALIFIED + "\\s*)?(?:schema\\s+(" + NAME + ")\\s*)?(?:authid\\s+\\w+\\s*)?"
        + "(?:resolver\\s+\\(.*\\)\\s*)?using\\s+blob\\s+\\((.*)\\)\\s*");
    private static final Pattern ALTER = Pattern.compile("(?is)\\s*alter\\s+" + KIND + QUALIFIED
        + "\\s+(?:resolver\\s+\\(.*\\)\\s*)?(resolve|authid\\s+\\w+)\\s*");
    private static final Pattern DROP = Pattern.compile("(?is)\\s*drop\\s+" + KIND + QUALIFIED + "\\s*");
    private static final Pattern GRANT = Pattern.compile("(?is)\\s*(grant|revoke)\\s+execute\\s+on\\s+" + KIND + QUALIFIED
        + "\\s+(?:to|from)\\s+(" + NAME + ")\\s*");
    private static final Pattern SYNONYM = Pattern.compile("(?is)\\s*create\\s+(?:or\\s+replace\\s+)?public\\s+synonym\\s+("
        + NAME + ")\\s+for\\s+" + QUALIFIED + "\\s*");
    private static final Pattern DROP_SYNONYM = Pattern.compile("(?is)\\s*drop\\s+public\\s+synonym\\s+(" + NAME + ")\\s*");
    private static final Pattern[] STATEMENTS = {CREATE, ALTER, DROP, GRANT, SYNONYM, DROP_SYNONYM};

    static boolean handles(String sql) {
        for (Pattern statement : STATEMENTS)
            if (statement.matcher(sql).matches())
                return true;
        return false;
    }

    /** Carries out a statement for a user, with the binds of its select. */
    static void execute(Connection database, int user, String sql, Map<Integer, Object> in) throws SQLException {
        Matcher m;
        try {
            if ((m = CREATE.matcher(sql)).matches()) {
                int type = type(m.group(3));
                byte[] bytes = select(database, m.group(6), in);
                List<String> name = m.group(4) == null ? List.of() : CallSpecs.names(m.group(4));
                int owner = name.size() == 2 ? owner(name.get(0)) : m.group(5) != null ? owner(CallSpecs.names(m.group(5)).get(0)) : user;
                ObjectStore.Entry entry = ObjectStore.create(type, type == 29 ? ObjectStore.names(bytes, true).get(0)
                                                             : name.get(name.size() - 1), owner,
                                                             (m.group(1) != null ? ObjectStore.REPLACE : 0) | ObjectStore.REPLACABLE,
                                                             bytes, null);
                if (m.group(2) != null)
                    resolve(entry);
            } else if ((m = ALTER.matcher(sql)).matches()) {
                ObjectStore.Entry entry = entry(m.group(1), m.group(2), user);
                if (user != entry.owner && user != 0)
                    throw new SQLException("insufficient privileges to alter " + entry.name);
                if (m.group(3).equalsIgnoreCase("resolve"))
                    resolve(entry);
            } else if ((m = DROP.matcher(sql)).matches()) {
                ObjectStore.drop(entry(m.group(1), m.group(2), user));
            } else if ((m = GRANT.matcher(sql)).matches()) {
                ObjectStore.Entry entry = entry(m.group(2), m.group(3), user);
                int grantee = Directory.lookupNumber(CallSpecs.names(m.group(4)).get(0), true, false, false, null);
                if (grantee < 0)
                    throw new SQLException("user or role " + m.group(4) + " does not exist");
                if (user != entry.owner && user != 0)
                    throw new SQLException("insufficient privileges to grant on " + entry.name);
                ObjectStore.setExecutePrivilege(entry, grantee, m.group(1).equalsIgnoreCase("grant"));
            } else if ((m = SYNONYM.matcher(sql)).matches()) {
                List<String> target = CallSpecs.names(m.group(2));
                ObjectStore.setSynonym(CallSpecs.names(m.group(1)).get(0), target.size() == 2 ? owner(target.get(0)) : user,
                                       target.get(target.size() - 1));
            } else if (!ObjectStore.dropSynonym(CallSpecs.names(DROP_SYNONYM.matcher(sql).replaceFirst("$1")).get(0))) {
                throw new SQLException("public synonym to be dropped does not exist");
            }
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    private static int type(String kind) {
        return kind.equalsIgnoreCase("source") ? 28 : kind.equalsIgnoreCase("class") ? 29 : 30;
    }

    private static int owner(String schema) throws SQLException {
        int owner = Directory.lookupNumber(schema, false, false, false, null);
        if (owner < 0)
            throw new SQLException("no schema " + schema);
        return owner;
    }

    private static ObjectStore.Entry entry(String kind, String qualified, int user) throws SQLException {
        List<String> name = CallSpecs.names(qualified);
        ObjectStore.Entry entry = ObjectStore.lookup(name.get(name.size() - 1), name.size() == 2 ? owner(name.get(0)) : user,
                                                     type(kind));
        if (entry == null)
            throw new SQLException("JAVA " + kind.toUpperCase() + " " + qualified + " does not exist");
        return entry;
    }

    private static void resolve(ObjectStore.Entry entry) throws SQLException {
        String failure = ObjectStore.resolve(entry);
        if (failure != null)
            throw new SQLException("resolving " + entry.name + ": " + failure);
    }

    /** The bytes of the one row the select gives, with the statement's binds. */
    private static byte[] select(Connection database, String sql, Map<Integer, Object> in) throws SQLException {
        try (PreparedStatement select = database.prepareStatement(sql)) {
            for (Map.Entry<Integer, Object> bind : in.entrySet())
                select.setObject(bind.getKey(), bind.getValue());
            ResultSet row = select.executeQuery();
            if (!row.next())
                throw new SQLException("no data for the object: " + sql);
            return row.getBytes(1);
        }
    }
}
