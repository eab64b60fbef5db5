/*
 * Returns the element of an Object array at the Number's int value; a fractional index such as 2.7
 * is truncated to 2.
 */
package oracle.aurora.java.eval;

public class GetAtObject__Number extends GetAtMethod {
    public GetAtObject__Number() {
	setSpecializers(new String[]{"[Ljava.lang.Object;", "java.lang.Number"});
    }
    public Object doGetAt(Object array, Object obj) {
	Object[] a = (Object[]) array;
	Number n = (Number) obj;
	if (State.DEBUG) System.out.println("-- GetAt java.lang.Object[Number]");
	int idx = n.intValue();
        return a[idx];
    }
}
