/*
 * find-all for collections returns a new ArrayList holding every element, in iteration order,
 * whose test result ScriptingRuntime.toBoolean treats as true. An empty collection gives an empty
 * list.
 */
package oracle.aurora.java.eval;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class FindAllCollectionCallable extends FindAllMethod {
    { setSpecializers(new String[]{"java.util.Collection", "oracle.aurora.java.eval.Callable"}); }
    public Object apply(Object a, Callable b) {
	Collection col = (Collection)a;
	Callable test = (Callable)b;
	List l = new ArrayList(col.size());
	Iterator itr = col.iterator();
	while (itr.hasNext()) {
	    Object obj = itr.next();
	    if (ScriptingRuntime.toBoolean(test.call(obj)))
		l.add(obj); }
	return l; }
}
