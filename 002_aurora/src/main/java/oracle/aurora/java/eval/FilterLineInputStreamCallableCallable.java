/*
 * FilterLine method for an InputStream source with test and action callables; it passes the
 * stream, action and test to ScriptingRuntime.eachLineApply.
 */
package oracle.aurora.java.eval;

import java.io.InputStream;

public class FilterLineInputStreamCallableCallable extends FilterLineMethod {

/* ctor */
    public FilterLineInputStreamCallableCallable() {
	setSpecializers(new String[] {
	    "java.io.InputStream",
	    "oracle.aurora.java.eval.Callable",
	    "oracle.aurora.java.eval.Callable"
	});
    }

    public void doEach(Object __lines,  Callable __test, Callable __action)  {
        InputStream lines = (InputStream) __lines;
        Callable test = __test;
        Callable action = __action;
        if (State.DEBUG) System.out.println("-- inputStream.filterLine: " + __lines);
        // As with the File method, the action goes before the test.
        ScriptingRuntime.eachLineApply(lines, action, test, "stream.filterLine(closure) ");
    }

}
