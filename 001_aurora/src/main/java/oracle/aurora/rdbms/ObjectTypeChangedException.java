package oracle.aurora.rdbms;

/**
 * Signals that the object of a handle has been dropped or replaced by one of another kind.
 */
public class ObjectTypeChangedException extends KGEException {

    public ObjectTypeChangedException(String message) {
	// Handle.entry throws it with the handle's schema.name as message.
	super(message);
    }
}
