package oracle.aurora.vm;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

/**
 * Stand-in for the start of a database session in the VM: while the VM boots, it installs its
 * security manager, oracle.aurora.rdbms.SecurityManagerImpl, which it knows by name; when the
 * session ends, the VM's checks end with it. main runs a class's main in a session of the login
 * user (the setting aurora.user), the class being found as that user's schema sees it.
 */
public final class Session {

    private static final String SECURITY_MANAGER = "oracle.aurora.rdbms.SecurityManagerImpl";

    public static void start() throws ReflectiveOperationException {
        EnvironmentSpecific.setInBootStrap(true);
        try {
            // The VM's own classes are loaded while it boots: one loaded later, under the security
            // manager that uses it, would be checked by that manager without end.
            HotLoader.inSave();
            System.setSecurityManager((SecurityManager) Class.forName(SECURITY_MANAGER)
                                      .getConstructor().newInstance());
        } finally {
            EnvironmentSpecific.setInBootStrap(false);
        }
    }

    public static void end() {
        EnvironmentSpecific.setInBootStrap(true);
        try {
            // The VM's own classes are loaded while it boots: one loaded later, under the security
            // manager that uses it, would be checked by that manager without end.
            HotLoader.inSave();
            System.setSecurityManager(null);
        } finally {
            EnvironmentSpecific.setInBootStrap(false);
        }
    }

    public static void main(String[] args) throws Throwable {
        if (args.length == 0) {
            System.err.println("usage: Session CLASS [ARGUMENT...]");
            System.exit(2);
        }
        Class<?> main = ObjectStore.loadClass(args[0], Directory.currentUser());
        start();
        try {
            main.getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
        } catch (InvocationTargetException e) {
            throw e.getCause();
        } finally {
            end();
        }
    }
}
