/*
 * Builds a new float array from a's values at each index the Collection yields, in iteration
 * order; e.g. {1.0f,2.0f} with [1,1,0] gives {2.0f,2.0f,1.0f}.
 */
package oracle.aurora.java.eval;

import java.util.Collection;
import java.util.Iterator;

public class GetAtfloat__Collection extends GetAtMethod {

    public GetAtfloat__Collection() {
	setSpecializers(new String[]{"[F", "java.util.Collection"});
    }
    public Object doGetAt(Object array, Object collection) {
	float[] a = (float[]) array;
	Collection c = (Collection) collection;
	if (State.DEBUG) System.out.println("-- GetAt float[Collection]");
	float[] result = new float[c.size()];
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
