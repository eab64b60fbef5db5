/*
 * Generic function getAt(collection, index) that chooses an implementation by the runtime classes
 * of both arguments. Each call first asks the double-dispatch discriminator for a method already
 * known for that pair. On a miss, computeEffectiveMethod builds one from a JavaMethodCombination
 * wrapped in a GetAtEffectiveMethod. GetAtMethods.init adds the implementations through the shared
 * static instance, which every static doGetAt overload uses.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.Discriminator;
import oracle.aurora.ncomp.dynamic.dispatch.DoubleDispatchDiscriminator;
import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.GenericFunction;
import oracle.aurora.ncomp.dynamic.dispatch.JavaMethodCombination;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

public class GetAt extends GenericFunction {
    public final static String dynamicSignature = "vv";
    public final static String methodCombination = "JavaMethodCombination";

    public final Object funcall(Object a, Object b) {
	Object dm = discriminator.get(a,b);
	    if (dm == null) {
		dm = computeEffectiveMethod(new Object[]{a,b});
	    }
	return (((GetAtMethod)dm).doGetAt(a,b));
    }

    public final static Object doGetAt(Object a, Object b) {
	Object dm = self.discriminator.get(a,b);
	    if (dm == null) {
		Object[] oa = {a,b};
		dm = self.computeEffectiveMethod(oa);
	    }
	return ((GetAtMethod)dm).doGetAt(a,b);
    }

    /**
     * A missing index is filled with Discriminator.unsuppliedArgumentSingleton, so dispatch still
     * receives two values and can select a method written for the unsupplied case.
     */
    public final static Object doGetAt(Object a) {
	return (doGetAt(a, Discriminator.unsuppliedArgumentSingleton));
    }

    /**
     * Both arguments are filled with the unsupplied marker and go through the same two-argument
     * dispatch.
     */
    public final static Object doGetAt() {
	return (doGetAt(Discriminator.unsuppliedArgumentSingleton, Discriminator.unsuppliedArgumentSingleton));
    }

    public static boolean add(DynamicMethod gm) {
	self.addMethod(gm);
	return true;
    }

    public MethodCombination computeMethodCombination(DynamicMethod[] gms) {
	return new JavaMethodCombination(gms);
    }

    public DynamicMethod computeEffectiveMethod(MethodCombination mcomb) {
	return (mcomb.computeEffectiveMethod(new GetAtEffectiveMethod(mcomb)));
    }

    public GetAt() {
	super(); discriminator = new DoubleDispatchDiscriminator();
    }
    private final static GetAt self = new GetAt();
    // registration goes through self, so it must run after self is set
    static { GetAtMethods.init(); }
}
