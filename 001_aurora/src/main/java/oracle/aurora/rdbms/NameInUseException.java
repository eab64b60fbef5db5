package oracle.aurora.rdbms;

/**
 * Signals that the name exists and replacing was not asked for.
 */
public class NameInUseException extends KGEException {

    /**
     * Checked, so callers of create must catch or declare it.
     */
    public NameInUseException(String message) {
	super(message);
    }
}
