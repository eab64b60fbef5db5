package oracle.aurora.rdbms;

/**
 * Signals that the database refused an operation on a schema object.
 */
public class KGEException extends Exception {

    private String message;

    public KGEException(String message) {
	super(message);
	// Kept in its own field so that amending changes what getMessage returns.
	this.message = message;
    }

    public String getMessage() {
	return message;
    }

    /**
     * Puts the context of the failed operation before the message and throws this exception
     * again; it never returns.
     */
    public void amendMessageAndRethrow(String context) {
	message = context + ": " + message;
	// The unchecked cast lets this checked exception leave a method that does not declare it.
	KGEException.<RuntimeException>rethrow(this);
    }

    private static <T extends Throwable> void rethrow(Throwable t) throws T {
	throw (T) t;
    }
}
