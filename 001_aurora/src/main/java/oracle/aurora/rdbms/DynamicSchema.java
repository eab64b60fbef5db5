package oracle.aurora.rdbms;

/**
 * The pseudo schema that stands for whichever schema is current when it is used.
 */
public final class DynamicSchema extends Schema {

    DynamicSchema() {
	super(null, DYNAMIC_OWNER_NUMBER);
    }
}
