/*
 * Reads the double at the Number's int value and returns it boxed as a Double; a fractional index
 * such as 1.5 is truncated to 1.
 */
package oracle.aurora.java.eval;

public class GetAtdouble__Number extends GetAtMethod {
    public GetAtdouble__Number() {
	setSpecializers(new String[]{"[D", "java.lang.Number"});
    }
    public Object doGetAt(Object array, Object obj) {
	double[] a = (double[]) array;
	Number n = (Number) obj;
	if (State.DEBUG) System.out.println("-- GetAt double[Number]");
	int idx = n.intValue();
        return new Double(a[idx]);
    }
}
