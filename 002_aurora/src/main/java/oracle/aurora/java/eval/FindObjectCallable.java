/*
 * Fallback find for any object: it walks the iterator AsIterator.a gives and returns the first
 * element the test accepts, or null.
 */
package oracle.aurora.java.eval;

import java.util.Iterator;

public class FindObjectCallable extends FindMethod {
    { setSpecializers(new String[]{"java.lang.Object", "oracle.aurora.java.eval.Callable"}); }
    public Object apply(Object a, Callable b) {
	Object obj = (Object)a;
	Callable test = (Callable)b;
	Iterator itr = AsIterator.a(obj);
	while (itr.hasNext()) {
	    Object elem = itr.next();
	    if (ScriptingRuntime.toBoolean(test.call(elem)))
		return elem; }
	return null; }
}
