/*
 * Exercises the session's SecurityManagerImpl one permission at a time and prints a permitted or
 * refused verdict for each check, which SecurityManagerTest compares. main must run strictly in
 * order because the checks depend on global state it changes: the bootstrap and save flags, the
 * current user set through Directory, the objects placed in ObjectStore, and the rows granted to
 * PUBLIC in the policy table. The first group of checks runs with nothing granted. The last group
 * repeats some of them after grantPublic has added rows, and the expected verdicts turn from
 * refused to permitted.
 */
package oracle.aurora.rdbms.security;

import java.lang.reflect.Member;
import java.util.PropertyPermission;

import oracle.aurora.rdbms.ResourceHandle;
import oracle.aurora.rdbms.Schema;
import oracle.aurora.rdbms.SecurityManagerImpl;
import oracle.aurora.rdbms.SharedDataHandle;
import oracle.aurora.vm.Directory;
import oracle.aurora.vm.EnvironmentSpecific;
import oracle.aurora.vm.HotLoader;
import oracle.aurora.vm.ObjectStore;

/**
 * Run in a session by SecurityManagerTest: prints what the VM's security manager permits. It is
 * code outside a schema, so it has the permissions of PUBLIC.
 */
public class SessionChecks {

    public static class Stored {}

    /**
     * Set once at the start of main from System.getSecurityManager; every helper reads it, so none
     * may run before main assigns it.
     */
    static SecurityManagerImpl manager;

    /**
     * Only a SecurityException counts as refused; any other exception escapes main, and the
     * process ends with a nonzero code that the test reports.
     */
    static void check(String what, Runnable check) {
	try {
	    check.run();
	    System.out.println(what + ": permitted");
	} catch (SecurityException e) {
	    System.out.println(what + ": refused");
	}
    }

    /** Grants PUBLIC, as SYS, whose the table is. */
    static void grantPublic(String type, String name, String action) {
	// The current user is left as SYS afterwards, so the checks after the grants run with SYS
	// current.
	Directory.setCurrentUser("SYS");
	PolicyTable table = manager.getPolicyTable();
	table.insertRow(PolicyTableRow.GRANT, Schema.publicSchema, Schema.systemSchema, type, name, action);
	// Each call commits its own row before returning, so every grant is in place before the next
	// check.
	table.commit();
    }

    // The manager takes the class three frames up from its own as the one asking.
    static void memberAccess(Class target) {
	// Calling through ask adds a frame, so three frames up from checkMemberAccess is the lambda in
	// main, which makes SessionChecks the asking class; calling the manager directly here would
	// shift that count.
	ask(target);
    }

    static void ask(Class target) {
	manager.checkMemberAccess(target, Member.DECLARED);
    }

    public static void main(String[] args) throws Exception {
	// The cast needs the launcher to have installed a SecurityManagerImpl; otherwise main fails
	// with ClassCastException and a nonzero exit.
	manager = (SecurityManagerImpl) System.getSecurityManager();
	PropertyPermission property = new PropertyPermission("session.checked", "read");
	check("property", () -> manager.checkPermission(property));
	check("debug", () -> manager.checkCanDebug());
	// The bootstrap flag stays on while the stored class below is created and looked up, and it is
	// cleared before the save check, so that check sees only the save flag.
	EnvironmentSpecific.setInBootStrap(true);
	check("property while booting", () -> manager.checkPermission(property));
	// What loadjava would store: a class of OWENS, a resource and shared data of MOORE.
	int owens = Directory.add("OWENS", false), moore = Directory.add("MOORE", false);
	Directory.add("NASH", false);
	// Reads the compiled bytes of the nested Stored class from the class path so they can be
	// stored again as a class owned by OWENS.
	byte[] bytes = SessionChecks.class.getResourceAsStream("SessionChecks$Stored.class").readAllBytes();
	// Stores it under its slash-separated name, oracle/aurora/rdbms/security/SessionChecks$Stored,
	// with OWENS as owner.
	ObjectStore.create(29, Stored.class.getName().replace('.', '/'), owens, 0, bytes, null);
	// Looking the class up through the OWENS schema gives the Class used as the target of the
	// stored-class member check.
	Class stored = Schema.lookup("OWENS").lookupClass(Stored.class.getName());
	EnvironmentSpecific.setInBootStrap(false);
	HotLoader.setInSave(true);
	check("property while saving", () -> manager.checkPermission(property));
	HotLoader.setInSave(false);

	// The resource and the shared data are created while MOORE is current, and the own-resource
	// read is checked before the user changes.
	Directory.setCurrentUser("MOORE");
	ResourceHandle resource = ResourceHandle.create("r", "moore.txt", null, false);
	SharedDataHandle shared = SharedDataHandle.create("moore/Data", null, "d", false);
	check("own resource", () -> manager.checkRead(resource));
	// As NASH the resource belongs to another schema; the read is expected to be refused until the
	// next step marks it executable by PUBLIC.
	Directory.setCurrentUser("NASH");
	check("other's resource", () -> manager.checkRead(resource));
	// Finds the stored object behind moore.txt in MOORE's schema and grants execute on it to
	// PUBLIC's owner number.
	ObjectStore.setExecutePrivilege(ObjectStore.lookup("moore.txt", moore, 30), Schema.PUBLIC_OWNER_NUMBER, true);
	check("other's resource, executable by PUBLIC", () -> manager.checkRead(resource));
	// Shared data is expected to stay refused here; it is permitted only after the
	// HandlePermission grant below.
	check("shared data", () -> manager.checkRead(shared));
	// Only the target differs between these three member checks; by the frame count above, the
	// asker is SessionChecks each time.
	check("members within one loader", () -> memberAccess(SessionChecks.class));
	check("members of a system class", () -> memberAccess(String.class));
	check("members of a stored class", () -> memberAccess(stored));

	// The pattern session.* covers the session.checked property read by the first check.
	grantPublic("java.util.PropertyPermission", "session.*", "read");
	grantPublic("oracle.aurora.security.JServerPermission", "Debug", null);
	grantPublic("oracle.aurora.rdbms.HandlePermission", "MOORE:moore.*", "read");
	grantPublic("java.lang.RuntimePermission", "accessDeclaredMembers", null);
	check("property, granted", () -> manager.checkPermission(property));
	check("debug, granted", () -> manager.checkCanDebug());
	check("shared data, granted", () -> manager.checkRead(shared));
	check("members of a system class, granted", () -> memberAccess(String.class));
    }
}
