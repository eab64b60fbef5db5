/*
 * Gathers the elements of an Object array at each index the Collection yields, in iteration order,
 * into a new array of the collection's size; e.g. {"zero","one","two"} with [2,0] gives
 * {"two","zero"}.
 */
package oracle.aurora.java.eval;

import java.util.Collection;
import java.util.Iterator;

public class GetAtObject__Collection extends GetAtMethod {
    public GetAtObject__Collection() {
	setSpecializers(new String[]{"[Ljava.lang.Object;", "java.util.Collection"});
    }
    public Object doGetAt(Object array, Object collection) {
	Object[] a = (Object[]) array;
	Collection c = (Collection) collection;
	if (State.DEBUG) System.out.println("-- GetAt java.lang.Object[Collection]");
	Object[] result = new Object[c.size()];
	Iterator iter = c.iterator();
	for(int i = 0; iter.hasNext(); i++){
	    Object elt = iter.next();
	    if (elt != null && elt instanceof Number) {
		// intValue truncates, so an index 1.9 selects a[1]; an index outside 0..a.length-1 throws
		// ArrayIndexOutOfBoundsException.
		int idx = ((Number) elt).intValue();
		result[i] = a[idx];
	    } else {
		// A null or non-Number element stops the whole lookup, so no partial result is returned.
		throw new JDKAPIsRuntimeException("GetAt int[collection]: collection elt is not Number");
	    }
	}
	return result;
    }
}
