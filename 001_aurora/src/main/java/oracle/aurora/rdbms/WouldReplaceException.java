package oracle.aurora.rdbms;

/**
 * Signals that replacing was asked for but the object there may not be replaced.
 */
public class WouldReplaceException extends KGEException {

    public WouldReplaceException(String message) {
	super(message);
    }
}
