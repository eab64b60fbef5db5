/*
 * Matches on "[J", the Class.getName name of long[], and boxes each element in order into an
 * ArrayList. For example, {5, 9} becomes a list of Long 5 and Long 9.
 */
package oracle.aurora.java.eval;

import java.util.ArrayList;
import java.util.List;

public class ToListlong__ extends ToListMethod {

    public ToListlong__() {
	super();
	setSpecializers(new String[] { "[J" });
    }
 
    public List toList(Object o) {
	long[] A = (long[]) o;
	if (State.DEBUG)
	    System.out.println("-- ToList for long[]");
	int n = A.length;
	List L = new ArrayList(n);
	for (int i = 0; i < n; i++)
	    L.add(new Long(A[i]));
	return L;
    }
}
