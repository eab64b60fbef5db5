/*
 * getAt for any AbstractMap returns map.get(key), which is null for an absent key.
 */
package oracle.aurora.java.eval;

import java.util.AbstractMap;

public class GetAtAbstractMapObject extends GetAtMethod {
    { setSpecializers(new String[]{"java.util.AbstractMap", "java.lang.Object"}); }
    public Object doGetAt(Object a, Object b) {
	AbstractMap map = (AbstractMap)a;
        Object key = b;
        if (State.DEBUG) System.out.println("-- GetAt java.util.AbstractMap");
	return map.get(key);
    }
}
