package oracle.aurora.rdbms;

import java.io.IOException;

import oracle.aurora.vm.ObjectStore;

/**
 * A <code>ClassHandle</code> represents a persistent Java class, from which the VM loads the
 * class of that name in its schema.
 */
public final class ClassHandle extends ReferencingHandle {

    ClassHandle(String name, Schema schema, long index, byte[] timestamp) {
	super(name, schema, index, timestamp);
    }

    public int type() {
	return 29;
    }

    /**
     * Creates or replaces the class of a class file in the schema (the current one when null), as
     * Handle.create does; the name is the class file's.
     */
    public static ClassHandle create(byte[] data, Schema schema, Resolver resolver, boolean definers,
				     boolean replace, boolean replaceOnlyIfChanged, boolean andResolve)
	throws NameInUseException, WouldReplaceException, ModifyPermissionException, IOException {
	String name;
	try {
	    // The first name the store reads from the class file is the class's name. An
	    // IllegalArgumentException means the bytes are no class file.
	    name = ObjectStore.names(data, true).get(0);
	} catch (IllegalArgumentException e) {
	    throw new IOException("not a class file", e);
	}
	// create looks the object up again by kind 29, which yields a ClassHandle.
	return (ClassHandle) create(29, data, name, schema, replace, replaceOnlyIfChanged, andResolve);
    }

    /**
     * Returns the handle of the stored class a loaded class came from, or null if it is not a
     * class of the database.
     */
    public static Handle lookup(Class clazz) {
	ObjectStore.Entry entry = ObjectStore.entryOf(clazz);
	if (entry == null)
	    return null;
	HandleHolder holder = new HandleHolder();
	holder.fill(entry);
	// The session has no handle for this entry yet. The new one registers itself, so later lookups
	// return it.
	if (holder.handle == null)
	    return new ClassHandle(holder.name, Schema.lookup(holder.schemaNumber), holder.index, holder.timestamp);
	return holder.handle;
    }
}
