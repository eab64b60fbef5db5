/*
 * FilterLine method for a File source with test and action callables; it hands the file, action
 * and test to ScriptingRuntime.eachLineApply.
 */
package oracle.aurora.java.eval;

import java.io.File;

public class FilterLineFileCallableCallable extends FilterLineMethod {

/* ctor */
    public FilterLineFileCallableCallable() {
	setSpecializers(new String[] {
	    "java.io.File",
	    "oracle.aurora.java.eval.Callable",
	    "oracle.aurora.java.eval.Callable"
	});
    }

    public void doEach(Object __lines,  Callable __test,  Callable __action)  {
        File lines = (File) __lines;
        Callable test = __test;
        Callable action = __action;
        if (State.DEBUG) System.out.println("-- FilterLine file " + __lines);
        // The action is passed to eachLineApply before the test.
        ScriptingRuntime.eachLineApply(lines, action, test, "file.filterLine(closure) ");
    }

}
