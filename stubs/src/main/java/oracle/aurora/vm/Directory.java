package oracle.aurora.vm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

/**
 * Stand-in for the database's directory of users and roles, on which the host answers
 * Schema.lookupName/lookupNumber and DbmsJava.hasRole_/grantedRoles. A user or role is known by
 * its number: SYS is 0, PUBLIC 1, then the roles JAVASYSPRIV and JAVAUSERPRIV (granted to SYS),
 * then the users of the setting aurora.users ("NAME[:ROLE...],...") and those added by add().
 * PUBLIC is granted to everyone. The session's login user is named by aurora.user (SYS if unset);
 * the current user starts as the login user and can be switched.
 */
public final class Directory {

    private static final int PUBLIC = 1;
    private static final int DYNAMIC = -2;
    private static final int LOGIN = -3;

    private static final List<String> names = new ArrayList<>();
    private static final BitSet roles = new BitSet();
    /** The roles granted directly to each number, in the order they were granted. */
    private static final List<List<Integer>> grants = new ArrayList<>();
    private static int loginUser;
    private static int currentUser;

    static {
        add("SYS", false);
        add("PUBLIC", true);
        add("JAVASYSPRIV", true);
        add("JAVAUSERPRIV", true);
        add("SYS", false, "JAVASYSPRIV", "JAVAUSERPRIV");
        for (String user : System.getProperty("aurora.users", "").split(",")) {
            String[] parts = user.trim().split(":");
            if (!parts[0].isEmpty())
                add(parts[0], false, Arrays.copyOfRange(parts, 1, parts.length));
        }
        loginUser = currentUser = number(System.getProperty("aurora.user", "SYS"));
    }

    /**
     * Adds a user or role, unless one of that name exists, and grants it the named roles.
     * Returns its number.
     */
    public static synchronized int add(String name, boolean role, String... granted) {
        int number = names.indexOf(name);
        if (number < 0) {
            number = names.size();
            names.add(name);
            roles.set(number, role);
            grants.add(new ArrayList<>());
        }
        for (String roleName : granted) {
            int grantedRole = names.indexOf(roleName);
            if (grantedRole < 0 || !roles.get(grantedRole))
                throw new IllegalArgumentException("no role " + roleName);
            if (!grants.get(number).contains(grantedRole))
                grants.get(number).add(grantedRole);
        }
        return number;
    }

    /** Makes the named user the current one, as a change of current schema does. */
    public static synchronized void setCurrentUser(String name) {
        currentUser = number(name);
    }

    public static synchronized int currentUser() {
        return currentUser;
    }

    private static int number(String name) {
        int number = names.indexOf(name);
        if (number < 0 || roles.get(number))
            throw new IllegalArgumentException("no user " + name);
        return number;
    }

    /**
     * The number of a name, or of the current user for null; -1 when there is none, or when the
     * flags exclude it: roles unless allowRole, PUBLIC if disallowPublic, users if
     * disallowNonRole. isRole[0], when given, tells whether the name is a role's.
     */
    public static synchronized int lookupNumber(String name, boolean allowRole, boolean disallowPublic,
                                                boolean disallowNonRole, boolean[] isRole) {
        if (name == null)
            return currentUser;
        int number = names.indexOf(name);
        return number >= 0 && accepts(number, allowRole, disallowPublic, disallowNonRole, isRole) ? number : -1;
    }

    /** The name of a number (-3 is the login user), or null, with the flags of lookupNumber. */
    public static synchronized String lookupName(int number, boolean allowRole, boolean disallowPublic,
                                                 boolean disallowNonRole, boolean[] isRole) {
        if (number == LOGIN)
            number = loginUser;
        return number >= 0 && number < names.size()
            && accepts(number, allowRole, disallowPublic, disallowNonRole, isRole) ? names.get(number) : null;
    }

    /** The real number of a number: the login user for -3, the current user for -2, else -1 if unknown. */
    public static synchronized int lookupNumber(int number) {
        if (number == LOGIN)
            return loginUser;
        if (number == DYNAMIC)
            return currentUser;
        return number >= 0 && number < names.size() ? number : -1;
    }

    private static boolean accepts(int number, boolean allowRole, boolean disallowPublic,
                                   boolean disallowNonRole, boolean[] isRole) {
        boolean role = roles.get(number);
        if (isRole != null)
            isRole[0] = role;
        if (number == PUBLIC)
            return !disallowPublic;
        return role ? allowRole : !disallowNonRole;
    }

    /** Whether the role is granted to the owner, directly or through other roles. */
    public static synchronized boolean hasRole(int owner, int role) {
        if (owner < 0 || owner >= names.size())
            return false;
        return role == PUBLIC || granted(owner, true).contains(role);
    }

    /**
     * The roles granted to the owner, directly or, if indirect, also through other roles; PUBLIC
     * comes last.
     */
    public static synchronized int[] grantedRoles(int owner, boolean indirect) {
        if (owner < 0 || owner >= names.size())
            return null;
        List<Integer> result = granted(owner, indirect);
        if (owner != PUBLIC && !result.contains(PUBLIC))
            result.add(PUBLIC);
        return result.stream().mapToInt(Integer::intValue).toArray();
    }

    private static List<Integer> granted(int owner, boolean indirect) {
        List<Integer> result = new ArrayList<>(grants.get(owner));
        for (int x = 0; indirect && x < result.size(); x++)
            for (int role : grants.get(result.get(x)))
                if (!result.contains(role))
                    result.add(role);
        return result;
    }
}
