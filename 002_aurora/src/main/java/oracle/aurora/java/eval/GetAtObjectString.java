/*
 * Looks up a String key in the receiver's property table from GetAtMethods; a key never stored
 * gives null, and the first lookup creates the table.
 */
package oracle.aurora.java.eval;

public class GetAtObjectString extends GetAtMethod {
    public GetAtObjectString() {
	setSpecializers(new String[]{"java.lang.Object",
				     "java.lang.String"});
    }
    public Object doGetAt(Object obj, Object n) {
	String key = (String) n;
	if (State.DEBUG) System.out.println("-- GetAt: Object[String]: ");
	Object val =  GetAtMethods.getProperties(obj).get(key);
	return val;
    }
}
