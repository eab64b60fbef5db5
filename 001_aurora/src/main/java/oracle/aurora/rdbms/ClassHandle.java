package oracle.aurora.rdbms;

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
     * Returns the handle of the stored class a loaded class came from, or null if it is not a
     * class of the database.
     */
    public static Handle lookup(Class clazz) {
	ObjectStore.Entry entry = ObjectStore.entryOf(clazz);
	if (entry == null)
	    return null;
	HandleHolder holder = new HandleHolder();
	holder.fill(entry);
	if (holder.handle == null)
	    return new ClassHandle(holder.name, Schema.lookup(holder.schemaNumber), holder.index, holder.timestamp);
	return holder.handle;
    }
}
