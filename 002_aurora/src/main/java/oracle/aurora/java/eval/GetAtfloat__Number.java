/*
 * Reads the float at the Number's int value and returns it boxed as a Float; a fractional index is
 * truncated.
 */
package oracle.aurora.java.eval;

public class GetAtfloat__Number extends GetAtMethod {
    public GetAtfloat__Number() {
	setSpecializers(new String[]{"[F", "java.lang.Number"});
    }
    public Object doGetAt(Object array, Object obj) {
	float[] a = (float[]) array;
	Number n = (Number) obj;
	if (State.DEBUG) System.out.println("-- GetAt float[Number]");
	int idx = n.intValue();
        return new Float(a[idx]);
    }
}
