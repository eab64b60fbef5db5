/*
 * Reads the char at the Number's int value and returns it boxed as a Character; a fractional index
 * is truncated.
 */
package oracle.aurora.java.eval;

public class GetAtchar__Number extends GetAtMethod {
    public GetAtchar__Number() {
	setSpecializers(new String[]{"[C", "java.lang.Number"});
    }
    public Object doGetAt(Object array, Object obj) {
	char[] a = (char[]) array;
	Number n = (Number) obj;
	if (State.DEBUG) System.out.println("-- GetAt char[Number]");
	int idx = n.intValue();
        return new Character(a[idx]);
    }
}
