package oracle.aurora.rdbms;

/**
 * The pseudo schema that stands for the session's login user.
 */
public final class LoginSchema extends Schema {

    LoginSchema() {
	super(null, LOGIN_OWNER_NUMBER);
    }
}
