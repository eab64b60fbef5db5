/*
 * find-all for maps passes each Map.Entry to the test and copies the key and value of each passing
 * entry into a new HashMap. The result keeps the matching keys but not the input's map class or
 * its order.
 */
package oracle.aurora.java.eval;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FindAllMapCallable extends FindAllMethod {
    { setSpecializers(new String[]{"java.util.Map", "oracle.aurora.java.eval.Callable"}); }
    public Object apply(Object a, Callable b) {
	Map oldMap = (Map)a;
	Callable test = (Callable)b;
	Map newMap = new HashMap(oldMap.size());
	Iterator itr = oldMap.entrySet().iterator();
	while (itr.hasNext()) {
	    Map.Entry entry = (Map.Entry)itr.next();
	    if (ScriptingRuntime.toBoolean(test.call(entry)))
		newMap.put(entry.getKey(), entry.getValue()); }
	return newMap; }
}
