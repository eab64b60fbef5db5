package oracle.aurora.java.eval;

public class JDKAPIsRuntimeException extends RuntimeException {
    /**
     * Raised when a GetAt lookup cannot be carried out on its arguments.
     */
    JDKAPIsRuntimeException(String str) {
	// The message is passed unchanged to RuntimeException.
	super(str);
    }
}
