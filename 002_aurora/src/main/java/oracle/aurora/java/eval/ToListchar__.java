/*
 * Matches on "[C", the Class.getName name of char[], and boxes each element in order into an
 * ArrayList sized to the array. An empty array gives an empty list.
 */
package oracle.aurora.java.eval;

import java.util.ArrayList;
import java.util.List;

public class ToListchar__ extends ToListMethod {

    public ToListchar__() {
	super();
	setSpecializers(new String[] { "[C" });
    }
 
    public List toList(Object o) {
	char[] A = (char[]) o;
	if (State.DEBUG)
	    System.out.println("-- ToList for char[]");
	int n = A.length;
	List L = new ArrayList(n);
	for (int i = 0; i < n; i++)
	    L.add(new Character(A[i]));
	return L;
    }
}
