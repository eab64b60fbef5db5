package oracle.aurora.ncomp.java;

/**
 * A simple class name that two imports resolve to different classes.
 */
public class AmbiguousClass extends Exception {
    public Identifier name1;
    public Identifier name2;

    public AmbiguousClass(Identifier name1, Identifier name2) {
	// The message names both classes, as in "a.X and b.X".
	super(name1 + " and " + name2);
	this.name1 = name1;
	this.name2 = name2;
    }
}
