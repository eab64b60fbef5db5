/*
 * Matches on "[B", the Class.getName name of byte[], and boxes each element in order into an
 * ArrayList sized to the array. An empty array gives an empty list.
 */
package oracle.aurora.java.eval;

import java.util.ArrayList;
import java.util.List;

public class ToListbyte__ extends ToListMethod {

    public ToListbyte__() {
	super();
	setSpecializers(new String[] { "[B" });
    }
 
    public List toList(Object o) {
	byte[] A = (byte[]) o;
	if (State.DEBUG)
	    System.out.println("-- ToList for byte[]");
	int n = A.length;
	List L = new ArrayList(n);
	for (int i = 0; i < n; i++)
	    L.add(new Byte(A[i]));
	return L;
    }
}
