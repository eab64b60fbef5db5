package oracle.aurora.vm;

/**
 * Stand-in for the VM's view of its own state: whether it is booting (the host's own work, which
 * the database does natively and so unchecked, counts as such here too, on its thread); and its
 * lookup of a class as a schema sees it, for the current user, who must be allowed to execute a
 * class stored in another user's schema.
 */
public final class EnvironmentSpecific {

    private static volatile boolean inBootStrap;
    private static final ThreadLocal<Boolean> inHost = ThreadLocal.withInitial(() -> false);

    public static boolean getInBootStrap() {
        return inBootStrap || inHost.get();
    }

    /** Marks the start and end of the VM's boot. */
    public static void setInBootStrap(boolean booting) {
        inBootStrap = booting;
    }

    /** Work of the host, which may fail as the host does. */
    public interface HostWork<T, E extends Throwable> {
        T run() throws E;
    }

    /** Runs work of the host itself. */
    public static <T, E extends Throwable> T asHost(HostWork<T, E> work) throws E {
        boolean was = inHost.get();
        inHost.set(true);
        try {
            return work.run();
        } finally {
            inHost.set(was);
        }
    }

    /**
     * The class as the schema sees it. Throws IllegalArgumentException if there is no such user,
     * ClassNotResolvedException if the class is stored there but what it needs to be defined is
     * missing, and oracle.aurora.rdbms.ExecutePermissionException if the current user may not
     * execute it.
     */
    public static Class classForNameAndSchema(String name, String schema) throws ClassNotFoundException {
        int owner = Directory.lookupNumber(schema, false, false, false, null);
        if (owner < 0)
            throw new IllegalArgumentException("no schema " + schema);
        return classForNameAndSchema(name, owner, 1);
    }

    /**
     * The class as the schema of an owner number sees it, -2 standing for the current user's, or,
     * for a name of the form schema:class, as that schema sees it; the VM's lookup flags have no
     * counterpart here.
     */
    public static Class classForNameAndSchema(String name, int owner, int flags) throws ClassNotFoundException {
        if (name.indexOf(':') >= 0)
            return classForNameAndSchema(name.substring(name.indexOf(':') + 1), name.substring(0, name.indexOf(':')));
        Class loaded;
        try {
            loaded = ObjectStore.loadClass(name, Directory.lookupNumber(owner));
        } catch (LinkageError e) {
            throw new ClassNotResolvedException(name + ": " + e, e);
        }
        ObjectStore.Entry entry = ObjectStore.entryOf(loaded);
        if (entry != null && !ObjectStore.hasExecutePrivilege(entry, Directory.currentUser()))
            throw ObjectStore.fail("ExecutePermissionException", Directory.lookupName(Directory.currentUser(), false, false, false, null)
                                   + " may not execute " + Directory.lookupName(entry.owner, false, false, false, null) + "." + entry.name);
        return loaded;
    }
}
