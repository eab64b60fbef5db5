/*
 * Converts any java.util.Collection into a new ArrayList that holds its elements in the
 * collection's iteration order, without changing the source.
 */
package oracle.aurora.java.eval;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ToListCollection extends ToListMethod {

    public ToListCollection() {
	super();
	setSpecializers(new String[] { "java.util.Collection" });
    }
 
    public List toList(Object x) {
	Collection C = (Collection) x;
	List L = new ArrayList(C.size());
	L.addAll(C);
	return L;
    }
}
