/*
 * Matches on "[I", the Class.getName name of int[], and boxes each element in order into an
 * ArrayList. For example, {3, 7} becomes a list of Integer 3 and Integer 7.
 */
package oracle.aurora.java.eval;

import java.util.ArrayList;
import java.util.List;

public class ToListint__ extends ToListMethod {

    public ToListint__() {
	super();
	setSpecializers(new String[] { "[I" });
    }
 
    public List toList(Object o) {
	int[] A = (int[]) o;
	if (State.DEBUG)
	    System.out.println("-- ToList for int[]");
	int n = A.length;
	List L = new ArrayList(n);
	for (int i = 0; i < n; i++)
	    L.add(new Integer(A[i]));
	return L;
    }
}
