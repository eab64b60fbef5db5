/*
 * Matches on "[Z", the Class.getName name of boolean[], and boxes each element in order into an
 * ArrayList sized to the array. An empty array gives an empty list.
 */
package oracle.aurora.java.eval;

import java.util.ArrayList;
import java.util.List;

public class ToListboolean__ extends ToListMethod {

    public ToListboolean__() {
	super();
	setSpecializers(new String[] { "[Z" });
    }
 
    public List toList(Object o) {
	boolean[] A = (boolean[]) o;
	if (State.DEBUG)
	    System.out.println("-- ToList for boolean[]");
	int n = A.length;
	List L = new ArrayList(n);
	for (int i = 0; i < n; i++)
	    L.add(new Boolean(A[i]));
	return L;
    }
}
