/*
 * Fallback lookup for any Object indexed by any Object: it ignores both arguments and returns the
 * shared GetAtMethods.doGetAtObjectObject marker.
 */
package oracle.aurora.java.eval;

public class GetAtObjectObject extends GetAtMethod {
    public GetAtObjectObject() {
	setSpecializers(new String[]{"java.lang.Object",
				     "java.lang.Object"});
    }
    public Object doGetAt(Object obj, Object n) {
	if (State.DEBUG) System.out.println("-- GetAt: Object[Object] ");
        return GetAtMethods.doGetAtObjectObject;
    }
}
