package oracle.aurora.rdbms;

/**
 * Signals that a schema was not found.
 *
 */
public class SchemaNotFoundException extends Exception {

    /**
     * Constructs a <code>SchemaNotFoundException</code> with no detail
     * message.
     */
    public SchemaNotFoundException () {
	// Creates the exception with no detail message.
	super();
    }  


    /**
     * Constructs a <code>SchemaNotFoundException</code> with a detail
     * message. The detail message is a String that describes this
     * particular exception.
     *
     * @param s the String containing a detail message
     */
    public SchemaNotFoundException (String s) {
	super(s);
    }

}// SchemaNotFoundException
