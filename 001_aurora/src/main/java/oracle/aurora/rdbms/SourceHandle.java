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
}
