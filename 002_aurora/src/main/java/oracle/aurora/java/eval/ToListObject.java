/*
 * The most general toList method, specialized on java.lang.Object. It returns null, first printing
 * the argument when State.DEBUG is set.
 */
package oracle.aurora.java.eval;

import java.util.List;

public class ToListObject extends ToListMethod {

    public ToListObject() {
	super();
	setSpecializers(new String[] { "java.lang.Object" });
    }
 
    public List toList(Object x) {
	if (State.DEBUG)
	    System.out.println("-- root of all toList(); object: " + x);
	return null;
    }
}
