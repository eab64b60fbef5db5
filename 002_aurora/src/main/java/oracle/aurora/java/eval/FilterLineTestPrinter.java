/*
 * A Callable that writes each string it receives to the given Writer and returns the same object.
 */
package oracle.aurora.java.eval;

import java.io.Writer;

public class FilterLineTestPrinter extends Callable {
    Writer w;
    public FilterLineTestPrinter(Writer writer) {
	this.w = writer; }
    public Object call(Object obj) {
	try {
	    String str = (String)obj;
	    w.write(str); }
	catch (Exception e) { }
        return obj; }
}
