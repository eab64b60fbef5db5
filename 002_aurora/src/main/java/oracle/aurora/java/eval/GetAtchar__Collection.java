/*
 * Builds a new char array from a's characters at each index the Collection yields, in iteration
 * order; e.g. {'a','b','c'} with [1,0] gives {'b','a'}.
 */
package oracle.aurora.java.eval;

import java.util.Collection;
import java.util.Iterator;

public class GetAtchar__Collection extends GetAtMethod {
    public GetAtchar__Collection() {
	setSpecializers(new String[]{"[C", "java.util.Collection"});
    }
    public Object doGetAt(Object array, Object collection) {
	char[] a = (char[]) array;
	Collection c = (Collection) collection;
	if (State.DEBUG) System.out.println("-- GetAt char[Collection]");
	char[] result = new char[c.size()];
	Iterator iter = c.iterator();
	for(int i = 0; iter.hasNext(); i++){
	    Object elt = iter.next();
	    if (elt != null && elt instanceof Number) {
		int idx = ((Number) elt).intValue();
		result[i] = a[idx];
	    } else {
		// A null or non-Number element throws instead of returning a partly filled array.
		throw new JDKAPIsRuntimeException("GetAt int[collection]: collection elt is not Number");
	    }
	}
	return result;
    }
}
