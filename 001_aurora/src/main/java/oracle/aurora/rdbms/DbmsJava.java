package oracle.aurora.rdbms;

import java.io.InputStream;

import oracle.aurora.vm.Directory;
import oracle.aurora.vm.ObjectStore;

/**
 * The database's answers about users, roles and the classes of a schema.
 */
public class DbmsJava {

    /**
     * Returns the owner numbers of the roles granted to the owner, also those granted through
     * other roles if <code>indirect</code>, or null if the owner is unknown.
     */
    static int[] grantedRoles(int ownerNumber, boolean indirect) {
	return Directory.grantedRoles(ownerNumber, indirect);
    }

    /** Whether the role is granted to the owner, directly or through other roles. */
    static boolean hasRole_(int ownerNumber, int role) {
	return Directory.hasRole(ownerNumber, role);
    }

    /**
     * Returns the full name of an object from its name in the database. The store keeps objects
     * under their full names.
     */
    static String longName(String name) {
	return name;
    }

    /** What the last of the jar calls that failed reported. */
    public static String jarLoadingRdbmsErrorMessage;

    /** The jar being loaded, whose objects are those created until it is finished. */
    private static ObjectStore.Entry loadingJar;

    /**
     * Starts loading a jar into the schema: flag 1 stores it whole under its name, from the
     * stream, flag 2 resumes the loading of one stored. The objects created until
     * finishLoadingJar are the jar's, dropped with it. The path and the flags 4 (its entries'
     * names start with the jar's) and 8 (it is inside another) are the loader's. Returns 0 when
     * it started, else 1, with jarLoadingRdbmsErrorMessage.
     */
    public static int startLoadingJar(String jar, Schema schema, String path, int flags, InputStream in) {
	// loadingJar is one static field, so a second start before finishLoadingJar replaces the jar
	// being loaded.
	try {
	    // Flag 2 reads nothing from the stream, so in may be null then.
	    if ((flags & 2) != 0)
		loadingJar = ObjectStore.lookup(jar, schema.ownerNumber(), 1002);
	    else
		loadingJar = ObjectStore.create(1002, jar, schema.ownerNumber(),
						ObjectStore.REPLACE | ObjectStore.REPLACABLE, in.readAllBytes(), null);
	    // When the stored jar is not found, loadingJar stays null and noteLoaded ties no object to
	    // a jar.
	    return loadingJar == null ? fail(jar + " is not loaded") : 0;
	} catch (Exception e) {
	    // Any failure, reading the stream included, returns 1 with its text. loadingJar then keeps
	    // the value it had before the call.
	    return fail(e.toString());
	}
    }

    /** Ends the loading of the jar; 0, or 1 when none was being loaded. */
    public static int finishLoadingJar(int flags) {
	if (loadingJar == null)
	    return fail("no jar is being loaded");
	// Only the field is cleared; the objects keep their link to the jar, so dropJar still drops
	// them.
	loadingJar = null;
	return 0;
    }

    /** 1 when the jar is stored in the schema, else 3. */
    public static int jarStatus(String jar, Schema schema) {
	return ObjectStore.lookup(jar, schema.ownerNumber(), 1002) == null ? 3 : 1;
    }

    /** Drops the jar and the objects loaded from it; 0, else 1. */
    public static int dropJar(String jar, Schema schema) {
	ObjectStore.Entry entry = ObjectStore.lookup(jar, schema.ownerNumber(), 1002);
	if (entry == null)
	    return fail(jar + " is not loaded");
	int user = Directory.currentUser();
	// Only the jar's owner or SYS (user 0) may drop it.
	if (user != entry.owner && user != 0)
	    return fail(Directory.lookupName(user, false, false, false, null) + " may not modify schema " + schema);
	ObjectStore.drop(entry);
	return 0;
    }

    /** Records an object just created as one of the jar being loaded. */
    static void noteLoaded(long index) {
	// Objects created while no jar is loading are tied to none.
	if (loadingJar != null)
	    ObjectStore.setDerivedFrom(index, loadingJar.index);
    }

    /**
     * Always returns 1, so callers can return its result. Each failure overwrites the last
     * message.
     */
    private static int fail(String message) {
	jarLoadingRdbmsErrorMessage = message;
	return 1;
    }

    /**
     * Returns the name of an object in the database from its full name. The store keeps objects
     * under their full names.
     */
    public static String shortName(String name) {
	return name;
    }

    /** Loads the named class as the schema sees it. */
    static Class classForNameAndSchema(String name, Schema schema) throws ClassNotFoundException {
	return ObjectStore.loadClass(name, schema.ownerNumber());
    }
}
