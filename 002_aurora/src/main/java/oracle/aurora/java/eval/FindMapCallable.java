/*
 * find for maps calls the test with two arguments, the key and then its value, in key-set order,
 * and returns the value of the first passing entry, or null if none passes.
 */
package oracle.aurora.java.eval;

import java.util.Iterator;
import java.util.Map;

public class FindMapCallable extends FindMethod {
    { setSpecializers(new String[]{"java.util.Map", "oracle.aurora.java.eval.Callable"}); }
    public Object apply(Object a, Callable b) {
	Map map = (Map)a;
	Callable test = (Callable)b;
	Iterator itr = map.keySet().iterator();
	while (itr.hasNext()) {
	    Object key = itr.next();
	    Object elem = map.get(key);
	    if (ScriptingRuntime.toBoolean(test.call(key, elem)))
		return elem; }
	return null; }
}
