package oracle.aurora.rdbms;

import oracle.aurora.memoryManager.Callback;
import oracle.aurora.vm.Id;
import oracle.aurora.vm.IdManager;
import oracle.aurora.vm.IdNotFoundException;

/**
 * The schema of SYS, the system's owner. It also finds the ids of users and roles, and clears the
 * schemas' cached role answers when a call ends.
 */
public final class SystemSchema extends Schema implements IdManager, Callback {

    SystemSchema() {
	lookup(SYSTEM_OWNER_NUMBER, this);
	systemCharName = charName;
	systemStringName = toString();
    }

    /** Returns the user or role of that name. */
    public Id getId(String name) throws IdNotFoundException {
	Schema schema = Schema.lookup(name);
	if (schema == null)
	    schema = Schema.lookupRole(name);
	if (schema == null)
	    throw new IdNotFoundException(name);
	return schema;
    }

    /** Returns the user or role of that owner number. */
    public Id getId(int ownerNumber) throws IdNotFoundException {
	Schema schema = Schema.lookup(ownerNumber);
	if (schema == null)
	    schema = Schema.lookupRole(ownerNumber);
	if (schema == null)
	    throw new IdNotFoundException("owner number " + ownerNumber);
	return schema;
    }

    /** The id that stands for an unknown user or role. */
    public Id invalidId() {
	// noSchema stands for any owner that is not found.
	return noSchema;
    }

    /** At the end of a call, the schemas forget the roles they were asked about. */
    public void act() {
	// Called when a call ends; the next call asks the database about roles afresh.
	clearCachedSchemaRoles();
    }
}
