package oracle.aurora.vm;

/**
 * Stand-in for the VM's identity of a user or role (a schema), by its number.
 */
public interface Id {

    long getNumber();

    /** The ids of the roles granted to this one, PUBLIC first. */
    Id[] getGroups();
}
