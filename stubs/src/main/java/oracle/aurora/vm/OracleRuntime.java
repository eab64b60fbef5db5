package oracle.aurora.vm;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the VM's runtime of a database session. exitSession ends the session, not the
 * process that stands in for the database: it unwinds the session's Java code to the end of its
 * database call, where the database stand-in ends the session.
 */
public final class OracleRuntime {

    /** Unwinds a session's Java code once it has asked to end the session. */
    public static final class SessionExit extends Error {
        public final int status;

        SessionExit(int status) {
            super("exitSession(" + status + ")");
            this.status = status;
        }
    }

    public static void exitSession(int status) {
        throw new SessionExit(status);
    }

    /** The MD5 digest of the bytes, by which the database tells whether an object changed. */
    public static byte[] computeMD5(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
