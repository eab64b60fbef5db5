/*
 * Reads the long at the Number's int value and returns it boxed as a Long; a fractional index is
 * truncated.
 */
package oracle.aurora.java.eval;

public class GetAtlong__Number extends GetAtMethod {
    public GetAtlong__Number() {
	setSpecializers(new String[]{"[J", "java.lang.Number"});
    }
    public Object doGetAt(Object array, Object obj) {
	long[] a = (long[]) array;
	Number n = (Number) obj;
	if (State.DEBUG) System.out.println("-- GetAt long[Number]");
	int idx = n.intValue();
        return new Long(a[idx]);
    }
}
