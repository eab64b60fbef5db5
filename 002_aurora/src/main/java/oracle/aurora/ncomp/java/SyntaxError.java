package oracle.aurora.ncomp.java;

/**
 * Thrown by the parser to give up the construct it is in; the error itself was reported
 * through the environment.
 */
public class SyntaxError extends Exception {
    /**
     * Carries no message or position; those went with the report made before the throw.
     */
    public SyntaxError() {
    }
}
