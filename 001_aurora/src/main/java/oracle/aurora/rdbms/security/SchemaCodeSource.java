package oracle.aurora.rdbms.security;

import java.security.CodeSource;
import java.security.cert.Certificate;

import oracle.aurora.vm.Id;

/**
 * The code source of the classes a schema holds: the policy table gives them the permissions of
 * that schema.
 */
public class SchemaCodeSource extends CodeSource {

    private final Id user;

    public SchemaCodeSource(Id user) {
	// No location and no certificates; the permissions come only from the user.
	super(null, (Certificate[]) null);
	this.user = user;
    }

    Id getUser() {
	return user;
    }
}
