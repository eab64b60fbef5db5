/*
 * find for collections returns the first element, in iteration order, that passes the test, or
 * null if none does. A passing null element therefore looks the same as no match.
 */
package oracle.aurora.java.eval;

import java.util.Collection;
import java.util.Iterator;

public class FindCollectionCallable extends FindMethod {
    { setSpecializers(new String[]{"java.util.Collection", "oracle.aurora.java.eval.Callable"}); }
    public Object apply(Object a, Callable b) {
	Collection col = (Collection)a;
	Callable test = (Callable)b;
	Iterator itr = col.iterator();
	while (itr.hasNext()) {
	    Object obj = itr.next();
	    if (ScriptingRuntime.toBoolean(test.call(obj)))
		return obj; }
	return null; }
}
