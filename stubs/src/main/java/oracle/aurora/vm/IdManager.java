package oracle.aurora.vm;

/**
 * Stand-in for the VM's lookup of identities by name.
 */
public interface IdManager {

    Id getId(String name) throws IdNotFoundException;
}
