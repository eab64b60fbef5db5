package oracle.aurora.vm;

/**
 * Stand-in for the VM's signal that no identity has the name or number asked for.
 */
public class IdNotFoundException extends Exception {

    public IdNotFoundException(String message) {
        super(message);
    }
}
