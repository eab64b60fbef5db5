/*
 * Matches on the Class.getName name of Object[] and copies the elements, nulls included, into a
 * new ArrayList in the same order. An empty array gives an empty list.
 */
package oracle.aurora.java.eval;

import java.util.ArrayList;
import java.util.List;

public class ToListObject__ extends ToListMethod {

    public ToListObject__() {
	super();
	setSpecializers(new String[] { "[Ljava.lang.Object;" });
    }
 
    public List toList(Object o) {
	Object[] A = (Object[]) o;
	if (State.DEBUG)
	    System.out.println("-- ToList for java.lang.Object[]");
	int n = A.length;
	List L = new ArrayList(n);
	for (int i = 0; i < n; i++)
	    L.add(A[i]);
	return L;
    }
}
