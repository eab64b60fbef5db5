/*
 * Matches on "[F", the Class.getName name of float[], and boxes each element in order into an
 * ArrayList sized to the array. An empty array gives an empty list.
 */
package oracle.aurora.java.eval;

import java.util.ArrayList;
import java.util.List;

public class ToListfloat__ extends ToListMethod {

    public ToListfloat__() {
	super();
	setSpecializers(new String[] { "[F" });
    }
 
    public List toList(Object o) {
	float[] A = (float[]) o;
	if (State.DEBUG)
	    System.out.println("-- ToList for float[]");
	int n = A.length;
	List L = new ArrayList(n);
	for (int i = 0; i < n; i++)
	    L.add(new Float(A[i]));
	return L;
    }
}
