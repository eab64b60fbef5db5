/*
 * Generic function find(target, test) that chooses an implementation by the runtime classes of
 * both arguments. Each call first asks the double-dispatch discriminator for a method already
 * known for that pair. On a miss, computeEffectiveMethod builds one from a JavaMethodCombination
 * wrapped in a FindEffectiveMethod. Implementations are added by FindMethods.init through the
 * shared static instance, so the static apply and the instance funcall reach the same set of
 * methods.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DoubleDispatchDiscriminator;
import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.GenericFunction;
import oracle.aurora.ncomp.dynamic.dispatch.JavaMethodCombination;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

public class Find extends GenericFunction {
    public final static String dynamicSignature = "vv";
    public final static String methodCombination = "JavaMethodCombination";
	
    public final Object funcall(Object a,Callable b) {
	Object dm = discriminator.get(a,b);
	    if (dm == null) {
		dm = computeEffectiveMethod(new Object[]{a,b});
	    }
	return (((FindMethod)dm).apply(a,b));
    }

    public Find() {
	super(); discriminator = new DoubleDispatchDiscriminator();
    }
    public final static Object apply(Object a, Callable b) {
	Object dm = self.discriminator.get(a,b);
	    if (dm == null){
		Object[] oa = {a,b};
		dm = self.computeEffectiveMethod(oa);
	    }
	return ((FindMethod)dm).apply(a,b);
    }

    public static boolean add(DynamicMethod dm) {
	self.addMethod(dm);
	return true;
    }

    public MethodCombination computeMethodCombination(DynamicMethod[] dms) {
	return new JavaMethodCombination(dms);
    }

    public DynamicMethod computeEffectiveMethod(MethodCombination mcomb) {
	return (mcomb.computeEffectiveMethod(new FindEffectiveMethod(mcomb)));
    }

    private final static Find self = new Find();
    // registration goes through self, so it must run after self is set
    static { FindMethods.init(); }
}
