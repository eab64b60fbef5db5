/*
 * Fallback find-all for any object: it walks the iterator that AsIterator.a gives for the object
 * and collects each element whose test result ScriptingRuntime.toBoolean treats as true.
 */
package oracle.aurora.java.eval;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FindAllObjectCallable extends FindAllMethod {
    { setSpecializers(new String[]{"java.lang.Object", "oracle.aurora.java.eval.Callable"}); }
    public Object apply(Object a, Callable b) {
	Object obj = (Object)a;
	Callable test = (Callable)b;
	List l = new ArrayList();
	Iterator itr = AsIterator.a(obj);
	while (itr.hasNext()) {
	    Object elem = itr.next();
	    if (ScriptingRuntime.toBoolean(test.call(elem)))
		l.add(elem); }
	return l; }
}
