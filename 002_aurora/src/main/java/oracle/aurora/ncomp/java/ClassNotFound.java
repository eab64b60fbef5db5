package oracle.aurora.ncomp.java;

/**
 * A class that could not be found.
 */
public class ClassNotFound extends Exception {
    /**
     * The name of the class
     */
    public Identifier name;

    public ClassNotFound(Identifier name) {
	// String.valueOf makes a null name give the message "null" instead of failing.
	super(String.valueOf(name));
	this.name = name;
    }
}
