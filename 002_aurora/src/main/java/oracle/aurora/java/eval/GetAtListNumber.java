/*
 * getAt for a List with a Number index; intValue truncates, so an index of 2.7 reads element 2.
 */
package oracle.aurora.java.eval;

import java.util.List;

public class GetAtListNumber extends GetAtMethod {
    { setSpecializers(new String[]{"java.util.List", "java.lang.Number"}); }
    public Object doGetAt(Object a,Object b) {
		List l =(List)a;
		Number i =(Number)b;
	if (State.DEBUG) System.out.println("-- GetAt java.util.List");
		return l.get( i.intValue());
    }
}
