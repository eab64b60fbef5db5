package oracle.aurora.memoryManager;

/**
 * Stand-in for the VM's end-of-call callback type.
 */
public interface Callback {

    /** Runs when the database call that registered it ends. */
    void act();
}
