package oracle.aurora.rdbms;

/**
 * Signals that the current user may not execute a class of another schema.
 */
public class ExecutePermissionException extends RuntimeException {

    public ExecutePermissionException(String message) {
	super(message);
    }
}
