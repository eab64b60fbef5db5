/*
 * Matches on "[S", the Class.getName name of short[], and boxes each element in order into an
 * ArrayList sized to the array. An empty array gives an empty list.
 */
package oracle.aurora.java.eval;

import java.util.ArrayList;
import java.util.List;

public class ToListshort__ extends ToListMethod {

    public ToListshort__() {
	super();
	setSpecializers(new String[] { "[S" });
    }
 
    public List toList(Object o) {
	short[] A = (short[]) o;
	if (State.DEBUG)
	    System.out.println("-- ToList for short[]");
	int n = A.length;
	List L = new ArrayList(n);
	for (int i = 0; i < n; i++)
	    L.add(new Short(A[i]));
	return L;
    }
}
