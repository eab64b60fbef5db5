package oracle.aurora.rdbms.security;

import java.sql.Connection;

import oracle.aurora.rdbms.Handle;
import oracle.aurora.rdbms.KGEException;
import oracle.aurora.rdbms.Schema;
import oracle.aurora.rdbms.SharedDataHandle;

/**
 * An object the sessions share under a schema and a key, kept as shared data of that schema. Each
 * session sees the version it last refreshed to, and none while it is changing what the object
 * is made from.
 */
class VersionedObject {

    private static final int SHARED_DATA = 56;

    private final Schema schema;
    private final String key;
    private Object version;

    VersionedObject(Schema schema, String key) {
	this.schema = schema;
	this.key = key;
	refresh();
    }

    /** The versions are kept in the sessions' shared memory, not through the connection. */
    VersionedObject(Schema schema, String key, Connection connection) {
	this(schema, key);
    }

    /** Takes the latest version published. */
    void refresh() {
	// No handle means nothing has been published under this key yet, so the session sees null.
	SharedDataHandle handle = (SharedDataHandle) Handle.lookup(key, schema, SHARED_DATA);
	try {
	    version = handle == null ? null : handle.access();
	} catch (ClassNotFoundException e) {
	    // A published value whose class cannot be loaded is treated as fatal, never as having no
	    // version.
	    throw new Error("VersionedObject.refresh for " + key, e);
	}
    }

    /** The version this session sees, or null. */
    Object get() {
	return version;
    }

    /** The session is about to change what the object is made from: its version is out of date. */
    void prepareForReplace() {
	version = null;
    }

    /** Publishes a new version. */
    void replace(Object value) {
	try {
	    // The session takes the value only after it is published; if publishing throws, this
	    // session's version is left as it was.
	    SharedDataHandle.createReplacable(key, schema, value, true, false);
	} catch (KGEException e) {
	    throw new Error("VersionedObject.replace for " + key, e);
	}
	version = value;
    }
}
