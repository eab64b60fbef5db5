package oracle.aurora.rdbms;

/**
 * A handle of an object that refers to classes: a source, a class, or shared data.
 */
public abstract class ReferencingHandle extends Handle {

    ReferencingHandle(String name, Schema schema, long index, byte[] timestamp) {
	super(name, schema, index, timestamp);
    }
}
