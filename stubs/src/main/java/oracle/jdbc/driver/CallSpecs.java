package oracle.jdbc.driver;

import java.lang.invoke.MethodType;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.aurora.vm.Directory;
import oracle.aurora.vm.ObjectStore;
import oracle.aurora.vm.OracleRuntime;

/**
 * The part of the database stand-in's PL/SQL that runs Java: packages whose members are call
 * specs (CREATE [OR REPLACE] PACKAGE [schema.]name [AUTHID ...] AS {FUNCTION|PROCEDURE} m[(arg
 * [IN|OUT|IN OUT] type, ...)] [RETURN type] AS LANGUAGE JAVA NAME 'class.method(types) [return
 * type]'; ... END;, and DROP PACKAGE), kept in the table SYS.CALLSPEC$, and the blocks that call
 * one of them (begin [? :=] [schema.]package.member[(arguments)]; end;), whose arguments are binds
 * (? or :name, numbered in the order they appear, the result's first) and literals. A call runs
 * the static Java method of the call spec, the class found as the package owner's schema sees it;
 * an OUT or IN OUT argument is passed as an array of one element, and the arguments of a member
 * whose method takes one String[] are passed in it.
 */
final class CallSpecs {

    private static final String NAME = "(?:\"[^\"]+\"|[\\w$#]+)";
    private static final Pattern CALL = Pattern.compile("(?is)\\s*begin\\s+(?:(\\?|:\\w+)\\s*:=\\s*)?(" + NAME
        + "(?:\\s*\\.\\s*" + NAME + "){0,2})\\s*(?:\\((.*)\\))?\\s*;\\s*end\\s*;\\s*");
    private static final Pattern CREATE = Pattern.compile("(?is)\\s*create\\s+(or\\s+replace\\s+)?package\\s+("
        + NAME + "(?:\\s*\\.\\s*" + NAME + ")?)\\s+(?:authid\\s+(?:current_user|definer)\\s+)?(?:as|is)\\s+(.*?)end(?:\\s+"
        + NAME + ")?\\s*;?\\s*");
    private static final Pattern MEMBER = Pattern.compile("(?is)\\s*(?:function|procedure)\\s+(" + NAME
        + ")\\s*(?:\\(([^)]*)\\))?\\s*(?:return\\s+[\\w$#.%]+\\s*)?(?:as|is)\\s+language\\s+java\\s+name\\s+'([^']*)'\\s*;\\s*");
    private static final Pattern DROP = Pattern.compile("(?is)\\s*drop\\s+package\\s+(" + NAME + "(?:\\s*\\.\\s*"
        + NAME + ")?)\\s*;?\\s*");
    private static final Pattern JAVA = Pattern.compile("(?s)\\s*([\\w$.]+)\\.([\\w$]+)\\s*\\((.*)\\)\\s*(?:return\\s+(\\S+))?\\s*");

    /** Whether the statement is one this class carries out. */
    static boolean handles(String sql) {
        return sql != null && (CALL.matcher(sql).matches() || CREATE.matcher(sql).matches() || DROP.matcher(sql).matches());
    }

    /**
     * Carries out a statement for a user: a package's DDL, or a call, whose results are returned by
     * the index of their binds.
     */
    static Map<Integer, Object> execute(Connection database, int user, String sql, Map<Integer, Object> in,
                                        Set<Integer> outs) throws SQLException {
        Matcher call = CALL.matcher(sql);
        if (!call.matches()) {
            if (DROP.matcher(sql).matches())
                drop(database, user, sql);
            else
                create(database, user, sql);
            return Map.of();
        }
        List<String> name = names(call.group(2));
        Map<Integer, Object> results = new HashMap<>();
        if (name.size() == 1 && name.get(0).equals("NULL") && call.group(1) == null && call.group(3) == null)
            return results;
        int bind = call.group(1) == null ? 0 : 1;
        List<Object> arguments = new ArrayList<>();
        List<Integer> binds = new ArrayList<>();
        for (String argument : split(call.group(3))) {
            boolean isBind = argument.equals("?") || argument.matches(":\\w+");
            binds.add(isBind ? ++bind : null);
            if (isBind && !in.containsKey(bind) && !outs.contains(bind))
                throw new SQLException("not all variables bound: " + bind + " in " + sql);
            arguments.add(isBind ? in.get(bind) : literal(argument));
        }
        if (name.size() < 2)
            throw new SQLException("the stand-in calls only members of packages: " + sql);
        String[] spec = spec(database, name.size() == 3 ? owner(name.get(0)) : -1, user,
                             name.get(name.size() - 2), name.get(name.size() - 1), arguments.size());
        Object result = invoke(Integer.parseInt(spec[0]), spec[1], spec[2], arguments, binds, results);
        if (call.group(1) != null)
            results.put(1, result);
        return results;
    }

    /** The owner, modes and Java method of a member, the user's own package's before SYS's. */
    private static String[] spec(Connection database, int schema, int user, String pkg, String member, int args)
        throws SQLException {
        try (PreparedStatement select = database.prepareStatement(
                 "select owner#, modes, java from SYS.CALLSPEC$ where package = ? and name = ? and args = ?"
                 + " and (owner# = ? or ? < 0 and owner# in (?, 0)) order by case when owner# = 0 then 1 else 0 end")) {
            Object[] values = {pkg, member, args, schema, schema, user};
            for (int x = 0; x < values.length; x++)
                select.setObject(x + 1, values[x]);
            ResultSet row = select.executeQuery();
            if (!row.next())
                throw new SQLException("no member " + pkg + "." + member + " with " + args + " arguments is declared");
            return new String[] {row.getString(1), row.getString(2) == null ? "" : row.getString(2), row.getString(3)};
        }
    }

    private static Object invoke(int owner, String modes, String java, List<Object> arguments, List<Integer> binds,
                                 Map<Integer, Object> results) throws SQLException {
        Matcher signature = JAVA.matcher(java);
        if (!signature.matches())
            throw new SQLException("not a Java method: " + java);
        Method method;
        Object[] values;
        try {
            Class<?> type = ObjectStore.loadClass(signature.group(1), owner);
            List<String> typeNames = split(signature.group(3));
            Class<?>[] types = new Class<?>[typeNames.size()];
            for (int x = 0; x < types.length; x++)
                types[x] = type(typeNames.get(x), owner);
            method = type.getMethod(signature.group(2), types);
            if (!Modifier.isStatic(method.getModifiers()))
                throw new NoSuchMethodException(java + " is not static");
            values = new Object[types.length];
            boolean packed = types.length == 1 && types[0] == String[].class && modes.matches("I*")
                && !(arguments.size() == 1 && arguments.get(0) instanceof String[]);
            if (packed) {
                String[] strings = new String[arguments.size()];
                for (int x = 0; x < strings.length; x++)
                    strings[x] = (String) convert(arguments.get(x), String.class);
                values[0] = strings;
            } else if (types.length != arguments.size()) {
                throw new SQLException(java + " does not take " + arguments.size() + " arguments");
            }
            for (int x = 0; !packed && x < types.length; x++) {
                if (modes.charAt(x) == 'I') {
                    values[x] = convert(arguments.get(x), types[x]);
                    continue;
                }
                if (!types[x].isArray() || binds.get(x) == null)
                    throw new SQLException("argument " + (x + 1) + " of " + java + " is OUT, but not an array or a bind");
                values[x] = Array.newInstance(types[x].getComponentType(), 1);
                if (modes.charAt(x) == 'B')
                    Array.set(values[x], 0, convert(arguments.get(x), types[x].getComponentType()));
            }
        } catch (ReflectiveOperationException e) {
            throw new SQLException("cannot run " + java + ": " + e, e);
        }
        Object result;
        try {
            result = method.invoke(null, values);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof OracleRuntime.SessionExit)
                throw (OracleRuntime.SessionExit) e.getCause();
            throw new SQLException("Java call terminated by uncaught Java exception: " + e.getCause(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new SQLException("cannot run " + java + ": " + e, e);
        }
        for (int x = 0; x < modes.length(); x++)
            if (modes.charAt(x) != 'I')
                results.put(binds.get(x), Array.get(values[x], 0));
        return result;
    }

    /** A Java type of a signature, as the owner's schema sees it. */
    private static Class<?> type(String name, int owner) throws ClassNotFoundException {
        if (name.endsWith("[]"))
            return Array.newInstance(type(name.substring(0, name.length() - 2).trim(), owner), 0).getClass();
        for (Class<?> primitive : new Class<?>[] {int.class, long.class, short.class, byte.class, char.class,
                                                 double.class, float.class, boolean.class})
            if (primitive.getName().equals(name))
                return primitive;
        return ObjectStore.loadClass(name, owner);
    }

    /** A SQL value as a Java value of a type: numbers from NUMBER, text from VARCHAR. */
    static Object convert(Object value, Class<?> type) throws SQLException {
        if (value == null && type.isPrimitive())
            throw new SQLException("NULL cannot be passed as " + type);
        if (value == null || type.isInstance(value))
            return value;
        if (type == String.class)
            return value.toString();
        Class<?> wrapper = MethodType.methodType(type).wrap().returnType();
        if (wrapper == Character.class && value.toString().length() == 1)
            return value.toString().charAt(0);
        try {
            BigDecimal number = new BigDecimal(value.toString().trim());
            if (wrapper == Integer.class)
                return number.intValueExact();
            if (wrapper == Long.class)
                return number.longValueExact();
            if (wrapper == Short.class)
                return number.shortValueExact();
            if (wrapper == Byte.class)
                return number.byteValueExact();
            if (wrapper == Double.class)
                return number.doubleValue();
            if (wrapper == Float.class)
                return number.floatValue();
            if (wrapper == Boolean.class)
                return number.signum() != 0;
        } catch (ArithmeticException | NumberFormatException e) {
            throw new SQLException("cannot pass " + value + " as " + type.getName(), e);
        }
        throw new SQLException("cannot pass " + value.getClass().getName() + " as " + type.getName());
    }

    /** Creates a package of call specs, replacing the one of that name if asked to. */
    static void create(Connection database, int owner, String sql) throws SQLException {
        Matcher create = CREATE.matcher(sql);
        if (!create.matches())
            throw new SQLException("the stand-in's packages hold only call specs: " + sql);
        List<String> name = names(create.group(2));
        if (name.size() == 2)
            owner = owner(name.get(0));
        String pkg = name.get(name.size() - 1);
        List<Object[]> members = new ArrayList<>();
        Matcher member = MEMBER.matcher(create.group(3));
        int at = 0;
        for (; member.find(at) && member.start() == at; at = member.end()) {
            StringBuilder modes = new StringBuilder();
            for (String parameter : split(member.group(2))) {
                String[] words = parameter.toUpperCase().split("\\s+");
                boolean out = words.length > 2 && (words[1].equals("OUT") || words[2].equals("OUT"));
                modes.append(out ? words[1].equals("IN") ? 'B' : 'O' : 'I');
            }
            members.add(new Object[] {owner, pkg, names(member.group(1)).get(0), modes.length(), modes.toString(),
                                      member.group(3)});
        }
        if (at != create.group(3).length())
            throw new SQLException("the stand-in's packages hold only call specs: " + create.group(3).substring(at));
        boolean autoCommit = database.getAutoCommit();
        database.setAutoCommit(false);
        try {
            if (delete(database, owner, pkg) > 0 && create.group(1) == null)
                throw new SQLException("name is already used by an existing object: " + pkg);
            try (PreparedStatement insert = database.prepareStatement("insert into SYS.CALLSPEC$ values (?, ?, ?, ?, ?, ?)")) {
                for (Object[] values : members) {
                    for (int x = 0; x < values.length; x++)
                        insert.setObject(x + 1, values[x]);
                    insert.execute();
                }
            }
            database.commit();
        } finally {
            if (!database.getAutoCommit())
                database.rollback();
            database.setAutoCommit(autoCommit);
        }
    }

    private static void drop(Connection database, int owner, String sql) throws SQLException {
        List<String> name = names(DROP.matcher(sql).replaceFirst("$1"));
        if (delete(database, name.size() == 2 ? owner(name.get(0)) : owner, name.get(name.size() - 1)) == 0)
            throw new SQLException("package " + String.join(".", name) + " does not exist");
    }

    private static int delete(Connection database, int owner, String pkg) throws SQLException {
        try (PreparedStatement delete = database.prepareStatement("delete from SYS.CALLSPEC$ where owner# = ? and package = ?")) {
            delete.setInt(1, owner);
            delete.setString(2, pkg);
            return delete.executeUpdate();
        }
    }

    private static int owner(String schema) throws SQLException {
        int owner = Directory.lookupNumber(schema, false, false, false, null);
        if (owner < 0)
            throw new SQLException("no schema " + schema);
        return owner;
    }

    /** The parts of a dotted name, upper-cased unless quoted. */
    static List<String> names(String dotted) {
        List<String> names = new ArrayList<>();
        Matcher name = Pattern.compile(NAME).matcher(dotted);
        while (name.find())
            names.add(name.group().startsWith("\"") ? name.group().substring(1, name.group().length() - 1)
                      : name.group().toUpperCase());
        return names;
    }

    /** The comma-separated parts of a list, trimmed; commas inside quotes or parentheses stay. */
    private static List<String> split(String list) {
        List<String> parts = new ArrayList<>();
        if (list == null || list.isBlank())
            return parts;
        int depth = 0, start = 0;
        boolean quoted = false;
        for (int x = 0; x < list.length(); x++) {
            char c = list.charAt(x);
            if (c == '\'')
                quoted = !quoted;
            else if (!quoted && (c == '(' || c == ')'))
                depth += c == '(' ? 1 : -1;
            else if (!quoted && depth == 0 && c == ',') {
                parts.add(list.substring(start, x).trim());
                start = x + 1;
            }
        }
        parts.add(list.substring(start).trim());
        return parts;
    }

    private static Object literal(String text) throws SQLException {
        if (text.length() > 1 && text.startsWith("'") && text.endsWith("'"))
            return text.substring(1, text.length() - 1).replace("''", "'");
        if (text.equalsIgnoreCase("null"))
            return null;
        if (text.matches("-?\\d+(\\.\\d+)?"))
            return new BigDecimal(text);
        throw new SQLException("the stand-in takes binds and literals as arguments, not " + text);
    }
}
