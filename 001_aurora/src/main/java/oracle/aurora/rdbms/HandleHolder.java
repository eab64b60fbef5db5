package oracle.aurora.rdbms;

import oracle.aurora.vm.ObjectStore;

/**
 * What the database answers about a schema object when a handle is created or looked up: its
 * handle object if the session has one, else what a new one is built from.
 */
class HandleHolder {
    Handle handle;
    String name;
    long index;
    byte[] timestamp;
    int schemaNumber;

    void fill(ObjectStore.Entry entry) {
	// Null until the session builds a handle for the entry; callers then build one from the other
	// fields.
	handle = (Handle) entry.handle;
	name = entry.name;
	index = entry.index;
	timestamp = entry.timestamp;
	schemaNumber = entry.owner;
    }
}
