/*
 * Matches on "[D", the Class.getName name of double[], and boxes each element in order into an
 * ArrayList sized to the array. An empty array gives an empty list.
 */
package oracle.aurora.java.eval;

import java.util.ArrayList;
import java.util.List;

public class ToListdouble__ extends ToListMethod {

    public ToListdouble__() {
	super();
	setSpecializers(new String[] { "[D" });
    }
 
    public List toList(Object o) {
	double[] A = (double[]) o;
	if (State.DEBUG)
	    System.out.println("-- ToList for double[]");
	int n = A.length;
	List L = new ArrayList(n);
	for (int i = 0; i < n; i++)
	    L.add(new Double(A[i]));
	return L;
    }
}
