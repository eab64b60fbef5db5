/*
 * Most general filterLine case, for any object with two Callables: it does no filtering and only
 * prints the object when debug output is on.
 */
package oracle.aurora.java.eval;

public class FilterLineObjectCallableCallable extends FilterLineMethod {
    { setSpecializers(new String[]{"java.lang.Object", "oracle.aurora.java.eval.Callable", "oracle.aurora.java.eval.Callable"}); }
    public void doEach(Object obj, Callable test, Callable fn) {
        if (State.DEBUG)
            System.out.println("-- root of all FilterLine: " + obj);
    }
}
