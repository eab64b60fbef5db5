package oracle.aurora.rdbms;

/**
 * Signals that the current user may not modify the schema.
 */
public class ModifyPermissionException extends KGEException {

    /**
     * Handle.modifiable throws it, naming the user and the object.
     */
    public ModifyPermissionException(String message) {
	super(message);
    }
}
