/*
 * Builds a new byte array holding a's element at each index the Collection yields, in iteration
 * order; e.g. a {5,6,7} with [2,2] gives {7,7}.
 */
package oracle.aurora.java.eval;

import java.util.Collection;
import java.util.Iterator;

public class GetAtbyte__Collection extends GetAtMethod {
    public GetAtbyte__Collection() {
	setSpecializers(new String[]{"[B", "java.util.Collection"});
    }
    public Object doGetAt(Object array, Object collection) {
	byte[] a = (byte[]) array;
	Collection c = (Collection) collection;
	if (State.DEBUG) System.out.println("-- GetAt byte[Collection]");
	byte[] result = new byte[c.size()];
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
