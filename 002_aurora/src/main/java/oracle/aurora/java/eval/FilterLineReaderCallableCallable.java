/*
 * Handles filterLine when the first argument is a Reader: it casts the object and passes the
 * reader, both closures and a label string to ScriptingRuntime.eachLineApply, which does the
 * per-line work.
 */
package oracle.aurora.java.eval;

import java.io.Reader;

public class FilterLineReaderCallableCallable extends FilterLineMethod {
    { setSpecializers(new String[]{"java.io.Reader", "oracle.aurora.java.eval.Callable", "oracle.aurora.java.eval.Callable"}); }
    public void doEach(Object obj, Callable test, Callable fn) {
	Reader reader = (Reader)obj;
        if (State.DEBUG)
            System.out.println("-- reader.filterLine: " + reader);
	ScriptingRuntime.eachLineApply(reader, fn, test, "reader.filterLine(closure) ");
    }
}
