package oracle.aurora.vm;

/**
 * Stand-in for the VM's signal that a class of a schema was found but cannot be resolved: a class
 * it needs to be defined is missing.
 */
public class ClassNotResolvedException extends RuntimeException {

    public ClassNotResolvedException(String message, Throwable cause) {
        super(message, cause);
    }
}
