package oracle.aurora.security;

import java.security.BasicPermission;

/**
 * A permission to use a facility of the VM, such as "Debug", or
 * "LoadClassInPackage.<i>class</i>"; a name ending in ".*" covers all names that start alike.
 */
public final class JServerPermission extends BasicPermission {

    public JServerPermission(String name) {
	super(name);
    }

    /** The policy table makes permissions from a name and an action; this one has no actions. */
    public JServerPermission(String name, String actions) {
	// The actions are ignored, so any string, or null, yields the same permission as the
	// one-argument form.
	super(name);
    }

    /** Checks the permission of that name, when the VM has a security manager. */
    public static void check(String name) {
	SecurityManager manager = System.getSecurityManager();
	// Without a security manager every check passes.
	if (manager != null)
	    manager.checkPermission(new JServerPermission(name));
    }
}
