package oracle.aurora.vm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the database's directory of users and roles, on which the host answers
 * Schema.lookupName/lookupNumber and DbmsJava.hasRole_/grantedRoles. It is kept in the catalog
 * (SYS.USER$, SYS.ROLEGRANT$), which separate processes share; a user's tables are in the
 * database's schema of that name. A user or role is known by its
 * number: SYS is 0, PUBLIC 1, then the roles JAVASYSPRIV and JAVAUSERPRIV (granted to SYS), then
 * the users of the setting aurora.users ("NAME[/PASSWORD][:ROLE...],...") and those added by
 * add(). PUBLIC is granted to everyone. A user logs in with the password the setting or
 * setPassword gives. The login user of this process's session is named by aurora.user (SYS if
 * unset), and that of a database call by the session it is of; the current user starts as the
 * login user and can be switched.
 */
public final class Directory {

    private static final int PUBLIC = 1;
    private static final int DYNAMIC = -2;
    private static final int LOGIN = -3;

    private static int loginUser;
    private static int currentUser;
    /** The login and current user of the database call on this thread, and on those it starts. */
    private static final InheritableThreadLocal<int[]> call = new InheritableThreadLocal<>();

    static {
        add("SYS", false);
        add("PUBLIC", true);
        add("JAVASYSPRIV", true);
        add("JAVAUSERPRIV", true);
        add("SYS", false, "JAVASYSPRIV", "JAVAUSERPRIV");
        for (String user : System.getProperty("aurora.users", "").split(",")) {
            String[] parts = user.trim().split(":");
            String[] name = parts[0].split("/", 2);
            if (!name[0].isEmpty())
                add(name[0], false, Arrays.copyOfRange(parts, 1, parts.length));
            if (name.length == 2)
                setPassword(name[0], name[1]);
        }
        loginUser = currentUser = number(System.getProperty("aurora.user", "SYS"));
    }

    /**
     * Adds a user or role, unless one of that name exists, and grants it the named roles.
     * Returns its number.
     */
    public static synchronized int add(String name, boolean role, String... granted) {
        Integer number = find(name);
        if (number == null) {
            number = ((Number) Catalog.rows("select coalesce(max(user#) + 1, 0) from SYS.USER$").get(0)[0]).intValue();
            Catalog.update("insert into SYS.USER$ (user#, name, is_role) values (?, ?, ?)", number, name, role ? 1 : 0);
            if (!role)
                Catalog.update("create schema if not exists \"" + name.replace("\"", "\"\"") + "\"");
        }
        for (String roleName : granted) {
            Integer grantedRole = find(roleName);
            if (grantedRole == null || !isRole(grantedRole))
                throw new IllegalArgumentException("no role " + roleName);
            if (!granted(number, false).contains(grantedRole))
                Catalog.update("insert into SYS.ROLEGRANT$ (grantee#, role#) values (?, ?)", number, grantedRole);
        }
        return number;
    }

    /** Sets the password with which a user logs in. */
    public static synchronized void setPassword(String user, String password) {
        Catalog.update("update SYS.USER$ set password = ? where user# = ?", password, number(user));
    }

    /** Whether a user logs in with a password. A role, or a user without a password, cannot. */
    public static synchronized boolean login(String user, String password) {
        return !Catalog.rows("select 1 from SYS.USER$ where name = ? and is_role = 0 and password = ?", user, password)
            .isEmpty();
    }

    /**
     * Starts a database call of a session of the user, who is the login and the current user until
     * the call ends; returns the users to restore then.
     */
    public static synchronized int[] enter(String user) {
        int[] was = call.get();
        int number = number(user);
        call.set(new int[] {number, number});
        return was;
    }

    /** Ends a database call. */
    public static synchronized void leave(int[] was) {
        call.set(was);
    }

    /** Makes the named user the current one, as a change of current schema does. */
    public static synchronized void setCurrentUser(String name) {
        if (call.get() != null)
            call.get()[1] = number(name);
        else
            currentUser = number(name);
    }

    public static synchronized int currentUser() {
        return call.get() != null ? call.get()[1] : currentUser;
    }

    private static int loginUser() {
        return call.get() != null ? call.get()[0] : loginUser;
    }

    private static int number(String name) {
        Integer number = find(name);
        if (number == null || isRole(number))
            throw new IllegalArgumentException("no user " + name);
        return number;
    }

    private static Integer find(String name) {
        List<Object[]> rows = Catalog.rows("select user# from SYS.USER$ where name = ?", name);
        return rows.isEmpty() ? null : (Integer) rows.get(0)[0];
    }

    private static boolean isRole(int number) {
        return !Catalog.rows("select 1 from SYS.USER$ where user# = ? and is_role = 1", number).isEmpty();
    }

    private static boolean exists(int number) {
        return !Catalog.rows("select 1 from SYS.USER$ where user# = ?", number).isEmpty();
    }

    /**
     * The number of a name, or of the current user for null; -1 when there is none, or when the
     * flags exclude it: roles unless allowRole, PUBLIC if disallowPublic, users if
     * disallowNonRole. isRole[0], when given, tells whether the name is a role's.
     */
    public static synchronized int lookupNumber(String name, boolean allowRole, boolean disallowPublic,
                                                boolean disallowNonRole, boolean[] isRole) {
        if (name == null)
            return currentUser();
        Integer number = find(name);
        return number != null && accepts(number, allowRole, disallowPublic, disallowNonRole, isRole) ? number : -1;
    }

    /** The name of a number (-3 is the login user), or null, with the flags of lookupNumber. */
    public static synchronized String lookupName(int number, boolean allowRole, boolean disallowPublic,
                                                 boolean disallowNonRole, boolean[] isRole) {
        if (number == LOGIN)
            number = loginUser();
        List<Object[]> rows = Catalog.rows("select name from SYS.USER$ where user# = ?", number);
        return !rows.isEmpty() && accepts(number, allowRole, disallowPublic, disallowNonRole, isRole)
            ? (String) rows.get(0)[0] : null;
    }

    /** The real number of a number: the login user for -3, the current user for -2, else -1 if unknown. */
    public static synchronized int lookupNumber(int number) {
        if (number == LOGIN)
            return loginUser();
        if (number == DYNAMIC)
            return currentUser();
        return exists(number) ? number : -1;
    }

    private static boolean accepts(int number, boolean allowRole, boolean disallowPublic,
                                   boolean disallowNonRole, boolean[] isRole) {
        boolean role = isRole(number);
        if (isRole != null)
            isRole[0] = role;
        if (number == PUBLIC)
            return !disallowPublic;
        return role ? allowRole : !disallowNonRole;
    }

    /** Whether the role is granted to the owner, directly or through other roles. */
    public static synchronized boolean hasRole(int owner, int role) {
        if (!exists(owner))
            return false;
        return role == PUBLIC || granted(owner, true).contains(role);
    }

    /**
     * The roles granted to the owner, directly or, if indirect, also through other roles; PUBLIC
     * comes last.
     */
    public static synchronized int[] grantedRoles(int owner, boolean indirect) {
        if (!exists(owner))
            return null;
        List<Integer> result = granted(owner, indirect);
        if (owner != PUBLIC && !result.contains(PUBLIC))
            result.add(PUBLIC);
        return result.stream().mapToInt(Integer::intValue).toArray();
    }

    private static List<Integer> granted(int owner, boolean indirect) {
        List<Integer> result = grants(owner);
        for (int x = 0; indirect && x < result.size(); x++)
            for (int role : grants(result.get(x)))
                if (!result.contains(role))
                    result.add(role);
        return result;
    }

    /** The roles granted directly to a number, in the order they were granted. */
    private static List<Integer> grants(int owner) {
        List<Integer> roles = new ArrayList<>();
        for (Object[] row : Catalog.rows("select role# from SYS.ROLEGRANT$ where grantee# = ? order by grant#", owner))
            roles.add((Integer) row[0]);
        return roles;
    }
}
