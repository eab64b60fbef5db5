/*
 * Reads the byte at the Number's int value and returns it boxed as a Byte; a fractional index is
 * truncated.
 */
package oracle.aurora.java.eval;

public class GetAtbyte__Number extends GetAtMethod {
    public GetAtbyte__Number() {
	setSpecializers(new String[]{"[B", "java.lang.Number"});
    }
    public Object doGetAt(Object array, Object obj) {
	byte[] a = (byte[]) array;
	Number n = (Number) obj;
	if (State.DEBUG) System.out.println("-- GetAt byte[Number]");
	int idx = n.intValue();
        return new Byte(a[idx]);
    }
}
