package oracle.aurora.rdbms;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import oracle.aurora.vm.ObjectStore;

/**
 * A <code>Handle</code> stands for a persistent schema object: an entry of the database's
 * directory under its schema and name, of one kind (<code>type()</code>). There is a single
 * handle object for each entry.
 */
public abstract class Handle {

    String name;
    Schema schema;
    long index;
    byte[] timestamp;
    /** The object's data, once read or written in this session. */
    byte[] data;

    Handle(String name, Schema schema, long index, byte[] timestamp) {
	this.name = name;
	this.schema = schema;
	this.index = index;
	this.timestamp = timestamp;
	ObjectStore.register(index, this);
    }

    /**
     * Returns the kind of the object: 28 source, 29 class, 30 resource, 56 shared data.
     */
    public abstract int type();

    /**
     * Returns the handle of the object of that name and kind in the schema, or null if there is
     * none.
     */
    public static Handle lookup(String name, Schema schema, int type) {
	ObjectStore.Entry entry = ObjectStore.lookup(name, schema.ownerNumber(), type);
	if (entry == null)
	    return null;
	HandleHolder holder = new HandleHolder();
	holder.fill(entry);
	if (holder.handle != null)
	    return holder.handle;
	switch (type) {
	case 28:
	    return new SourceHandle(holder.name, schema, holder.index, holder.timestamp);
	case 29:
	    return new ClassHandle(holder.name, schema, holder.index, holder.timestamp);
	case 30:
	    return ResourceHandle.intern(holder);
	case 56:
	    return new SharedDataHandle(holder.name, schema, holder.index, holder.timestamp);
	default:
	    return null;
	}
    }

    public String name() {
	return name;
    }

    public Schema schema() {
	return schema;
    }

    /**
     * Whether the schema may execute (or, for a resource, read) the object: its owner, SYS, and
     * those granted the privilege, directly, through a role or through PUBLIC, may.
     */
    boolean hasExecutePrivilege(Schema schema) throws ObjectTypeChangedException {
	return ObjectStore.hasExecutePrivilege(entry(), schema.ownerNumber());
    }

    /** The directory entry of this handle, unless it was dropped or took another kind. */
    ObjectStore.Entry entry() throws ObjectTypeChangedException {
	ObjectStore.Entry entry = ObjectStore.entry(index);
	if (entry == null || entry.type != type())
	    throw new ObjectTypeChangedException(toString());
	return entry;
    }

    SourceHandle doDerivedFrom() throws ObjectTypeChangedException {
	ObjectStore.Entry source = entry().derivedFrom;
	if (source == null)
	    return null;
	if (source.handle == null)
	    return new SourceHandle(source.name, Schema.lookup(source.owner), source.index, source.timestamp);
	return (SourceHandle) source.handle;
    }

    InputStream inputStream() throws IOException {
	if (data == null) {
	    ObjectStore.Entry entry = ObjectStore.entry(index);
	    if (entry == null)
		throw new IOException(this + " has been dropped");
	    data = entry.data == null ? new byte[0] : entry.data;
	}
	return new ByteArrayInputStream(data);
    }

    public String toString() {
	return schema + "." + name;
    }
}
