/*
 * Reads the short at the Number's int value and returns it boxed as a Short; a fractional index is
 * truncated.
 */
package oracle.aurora.java.eval;

public class GetAtshort__Number extends GetAtMethod {
    public GetAtshort__Number() {
	setSpecializers(new String[]{"[S", "java.lang.Number"});
    }
    public Object doGetAt(Object array, Object obj) {
	short[] a = (short[]) array;
	Number n = (Number) obj;
	if (State.DEBUG) System.out.println("-- GetAt short[Number]");
	int idx = n.intValue();
        return new Short(a[idx]);
    }
}
