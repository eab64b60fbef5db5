/*
 * A test Callable that passes strings starting with "ad" and yields null otherwise.
 */
package oracle.aurora.java.eval;

public class FilterLineTestTester extends Callable {
    public Object call(Object obj) {
	String str = (String)obj;
	return (str.startsWith("ad")) ? str : null; }
}
