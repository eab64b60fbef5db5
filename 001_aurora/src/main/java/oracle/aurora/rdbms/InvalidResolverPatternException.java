package oracle.aurora.rdbms;

/**
 * Signals that a resolver's specification is not a list of (pattern schema) pairs.
 */
public class InvalidResolverPatternException extends KGEException {

    /**
     * Resolver throws it when the spec or one of its pairs does not parse.
     */
    public InvalidResolverPatternException(String message) {
	super(message);
    }
}
