/*
 * getAt for Hashtable, which extends Dictionary rather than AbstractMap and so needs its own case;
 * it returns ht.get(key).
 */
package oracle.aurora.java.eval;

import java.util.Hashtable;

public class GetAtHashtableObject extends GetAtMethod {
    { setSpecializers(new String[]{"java.util.Hashtable", "java.lang.Object"}); }
    public Object doGetAt(Object a, Object b) {
	Hashtable ht = (Hashtable)a;
        Object key = b;
        if (State.DEBUG) System.out.println("-- GetAt Hashtable");
	return ht.get(key);
    }
}
