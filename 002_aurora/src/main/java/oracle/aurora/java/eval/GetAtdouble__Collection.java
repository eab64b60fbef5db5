/*
 * Builds a new double array from a's values at each index the Collection yields, in iteration
 * order; an empty collection gives an empty array.
 */
package oracle.aurora.java.eval;

import java.util.Collection;
import java.util.Iterator;

public class GetAtdouble__Collection extends GetAtMethod {
    public GetAtdouble__Collection() {
	setSpecializers(new String[]{"[D", "java.util.Collection"});
    }
    public Object doGetAt(Object array, Object collection) {
	double[] a = (double[]) array;
	Collection c = (Collection) collection;
	if (State.DEBUG) System.out.println("-- GetAt double[Collection]");
	double[] result = new double[c.size()];
	Iterator iter = c.iterator();
	for(int i = 0; iter.hasNext(); i++){
	    Object elt = iter.next();
	    if (elt != null && elt instanceof Number) {
		// intValue truncates, so an index Double 2.9 reads a[2]; an index out of range throws.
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
