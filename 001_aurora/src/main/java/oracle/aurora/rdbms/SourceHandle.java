package oracle.aurora.rdbms;

/**
 * A <code>SourceHandle</code> represents a persistent Java source, from which classes and
 * resources may be derived.
 */
public final class SourceHandle extends ReferencingHandle {

    SourceHandle(String name, Schema schema, long index, byte[] timestamp) {
	super(name, schema, index, timestamp);
    }

    public int type() {
	return 28;
    }

    /**
     * Creates or replaces the source of a name in the schema (the current one when null), as
     * Handle.create does; resolving it compiles it into the classes derived from it.
     */
    public static SourceHandle create(byte[] data, String name, Schema schema, Resolver resolver,
				      boolean definers, boolean replaceOnlyIfChanged, boolean andResolve)
	throws NameInUseException, WouldReplaceException, ModifyPermissionException {
	// Replacing is always asked for; replaceOnlyIfChanged alone keeps an unchanged source.
	return (SourceHandle) create(28, data, name, schema, true, replaceOnlyIfChanged, andResolve);
    }
}
