package oracle.aurora.rdbms;

/**
 * The pseudo schema "-", which stands for no schema at all.
 */
public final class NoSchema extends Schema {

    NoSchema() {
	// Resolver maps the schema name "-" to Schema.noSchema.
	super(SchemaReadOnly.name(noSchemaStringName), NO_OWNER_NUMBER);
	noSchemaCharName = charName;
    }
}
