/*
 * A generic function that applies an action callable to each line of a source that passes a test
 * callable. The method is chosen by the classes of all three arguments. A shared instance holds
 * the methods, which FilterLineMethods.init adds from the static initializer. doEach asks the
 * triple-dispatch discriminator for a method, computes an effective method when the lookup gives
 * null, and calls its doEach.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.GenericFunction;
import oracle.aurora.ncomp.dynamic.dispatch.JavaMethodCombination;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.dynamic.dispatch.TripleDispatchDiscriminator;

/** A GenericFunction that applies an action to each line that passes a test */

public class FilterLine extends GenericFunction {

/* GF signature */
    public static final String dynamicSignature = "vvv";
    public static final String methodCombination = "JavaMethodCombination";

    public final void funcall(Object lines, Callable test, Callable action) {
        // A null lookup leads to computeEffectiveMethod being called with all three arguments.
        Object meth = discriminator.get(lines, test, action);
        if (meth == null)
	    meth = computeEffectiveMethod(new Object[] { lines, test, action });
	((FilterLineMethod) meth).doEach(lines, test, action);
    }

    public static final void doEach(Object lines, Callable test, Callable action) {
        Object meth = self.discriminator.get(lines, test, action);
        if (meth == null)
	    meth = self.computeEffectiveMethod(new Object[] { lines, test, action });
	((FilterLineMethod) meth).doEach(lines, test, action);
    }

    public static boolean add(DynamicMethod meth) {
	self.addMethod(meth);
        return true;
    }

    /**
     * Static initializers run in textual order, so self exists before the static block below calls
     * init, which reaches add. Moving that block above this field would make add see a null self.
     */
    private static final FilterLine self = new FilterLine();

    static {
       FilterLineMethods.init();
    }

    public FilterLine() {
        discriminator = new TripleDispatchDiscriminator();
    }

    public MethodCombination computeMethodCombination(DynamicMethod[] defs) {
        return new JavaMethodCombination(defs);
    }

    public DynamicMethod computeEffectiveMethod(MethodCombination mc) {
        return mc.computeEffectiveMethod(new FilterLineEffectiveMethod(mc));
    }

}
