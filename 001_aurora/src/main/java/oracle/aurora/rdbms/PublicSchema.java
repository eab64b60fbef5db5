package oracle.aurora.rdbms;

/**
 * The schema of PUBLIC, the group of every user.
 */
public final class PublicSchema extends Schema {

    PublicSchema() {
	lookup(PUBLIC_OWNER_NUMBER, this);
    }
}
