/*
 * Reads the int at the Number's int value and returns it boxed as an Integer; a fractional index
 * is truncated.
 */
package oracle.aurora.java.eval;

public class GetAtint__Number extends GetAtMethod {
    public GetAtint__Number() {
	setSpecializers(new String[]{"[I", "java.lang.Number"});
    }
    public Object doGetAt(Object array, Object obj) {
	int[] a = (int[]) array;
	Number n = (Number) obj;
	if (State.DEBUG) System.out.println("-- GetAt int[Number]");
	int idx = n.intValue();
        return new Integer(a[idx]);
    }
}
