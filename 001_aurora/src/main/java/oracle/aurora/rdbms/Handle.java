package oracle.aurora.rdbms;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import oracle.aurora.vm.Directory;
import oracle.aurora.vm.ObjectStore;
import oracle.aurora.vm.OracleRuntime;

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
	// Registering under the index lets HandleHolder.fill find this object, which keeps one handle
	// for each entry.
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
	// A kind other than these four yields null even when the entry exists.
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

    /**
     * Creates or replaces the object of a name and kind from its data, for the current user; with
     * replaceOnlyIfChanged an object that holds the same data is kept as it is. With andResolve
     * the object is resolved. The store resolves every object against its schema, the public
     * synonyms and the host's classes, so resolvers and definer's rights are taken as they come.
     */
    static Handle create(int type, byte[] data, String name, Schema schema, boolean replace,
			 boolean replaceOnlyIfChanged, boolean andResolve)
	throws NameInUseException, WouldReplaceException, ModifyPermissionException {
	if (schema == null)
	    schema = Schema.currentSchema();
	ObjectStore.Entry entry = ObjectStore.lookup(name, schema.ownerNumber(), type);
	// The store is written unless replaceOnlyIfChanged is set and the entry holds equal bytes (two
	// nulls count as equal). Only a written object is tied to the jar being loaded.
	if (entry == null || !replaceOnlyIfChanged || !Arrays.equals(entry.data, data)) {
	    entry = ObjectStore.create(type, name, schema.ownerNumber(),
				       (replace ? ObjectStore.REPLACE : 0) | ObjectStore.REPLACABLE, data, null);
	    DbmsJava.noteLoaded(entry.index);
	}
	// An object kept unchanged is resolved too.
	if (andResolve)
	    ObjectStore.resolve(entry);
	// Looking up again gives the caller the session's one handle for the entry, whether old or
	// new.
	return lookup(name, schema, type);
    }

    /** 1 once the object is resolved (a resource always is), else 0; 3 once it has been dropped. */
    public int status() {
	ObjectStore.Entry entry = ObjectStore.entry(index);
	return entry == null ? 3 : entry.status;
    }

    /** The MD5 digest of the object's data, by which the database tells whether it changed. */
    public byte[] getMD5() throws ObjectTypeChangedException {
	byte[] data = entry().data;
	// Null data is digested as empty, so it gives the same digest as empty data.
	return OracleRuntime.computeMD5(data == null ? new byte[0] : data);
    }

    /** Resolves the object; returns its status, 1 once it is resolved. */
    public int resolve() throws ModifyPermissionException, ObjectTypeChangedException {
	ObjectStore.resolve(modifiable());
	return status();
    }

    /** Drops the object, with the objects derived from it. */
    public void drop() throws KGEException {
	ObjectStore.drop(modifiable());
    }

    public void grantExecutePrivilege(Schema schema) throws ModifyPermissionException, ObjectTypeChangedException {
	ObjectStore.setExecutePrivilege(modifiable(), schema.ownerNumber(), true);
    }

    public void revokeExecutePrivilege(Schema schema) throws ModifyPermissionException, ObjectTypeChangedException {
	ObjectStore.setExecutePrivilege(modifiable(), schema.ownerNumber(), false);
    }

    /** Gives the methods the definer's rights or not; taken as it comes (see create). */
    public void setDefiners(boolean definers) throws KGEException {
	// Only the modify check is made, which throws when the user may not modify the object.
	modifiable();
    }

    /** Sets the resolver of a source or class; taken as it comes (see create). */
    public void setResolver(Resolver resolver) throws KGEException {
	modifiable();
    }

    /** Whether the object is one of the system's own, which SYS holds. */
    public boolean classesBinP() throws ObjectTypeChangedException {
	return entry().owner == 0;
    }

    /** The entry, which the current user must own, unless it is SYS. */
    ObjectStore.Entry modifiable() throws ModifyPermissionException, ObjectTypeChangedException {
	ObjectStore.Entry entry = entry();
	int user = Directory.currentUser();
	// User 0 is SYS, who may modify any schema's objects.
	if (user != entry.owner && user != 0)
	    throw new ModifyPermissionException(Directory.lookupName(user, false, false, false, null)
						+ " may not modify " + this);
	return entry;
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
	// When the index now holds another kind, this throws, so a handle never acts on an object of
	// the wrong kind.
	if (entry == null || entry.type != type())
	    throw new ObjectTypeChangedException(toString());
	return entry;
    }

    SourceHandle doDerivedFrom() throws ObjectTypeChangedException {
	ObjectStore.Entry source = entry().derivedFrom;
	// Only a source counts; anything else the object derives from gives null.
	if (source == null || source.type != 28)
	    return null;
	if (source.handle == null)
	    return new SourceHandle(source.name, Schema.lookup(source.owner), source.index, source.timestamp);
	return (SourceHandle) source.handle;
    }

    InputStream inputStream() throws IOException {
	// The data is read once and kept, so later changes to the stored object do not show in later
	// streams.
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
