/*
 * Makes a list from any value by single dispatch on the argument's runtime class. The static self
 * instance holds the registered methods. Both funcall and the static toList ask the discriminator
 * for a cached effective method and compute one from the argument array when none is cached. They
 * then cast that method to ToListMethod and call it. Class initialization creates self first and
 * then runs ToListMethods.init, which registers the conversion methods through add.
 */
package oracle.aurora.java.eval;

import java.util.List;

import oracle.aurora.ncomp.dynamic.dispatch.Discriminator;
import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.GenericFunction;
import oracle.aurora.ncomp.dynamic.dispatch.JavaMethodCombination;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.dynamic.dispatch.SingleDispatchDiscriminator;

public class ToList extends GenericFunction {
    public static final String dynamicSignature = "v";
    public static final String methodCombination = "JavaMethodCombination";
    
    public final List funcall(Object x) {
	Object emeth = discriminator.get(x);
	if (emeth == null)
	    emeth = computeEffectiveMethod(new Object[] {x });
	return ((ToListMethod) emeth).toList(x);
    }
    
    public static final List toList(Object x) {
	Object emeth = self.discriminator.get(x);
	if (emeth == null)
	    emeth = self.computeEffectiveMethod(new Object[] {x });
	return ((ToListMethod) emeth).toList(x);
    }
    
    /**
     * Passes the discriminator's unsupplied-argument sentinel in place of a real value, so
     * dispatch picks whichever method matches that sentinel.
     */
    public static final List toList() {
	return toList(Discriminator.unsuppliedArgumentSingleton);
    }

    public static boolean add(DynamicMethod meth) {
	self.addMethod(meth);
	return true;
    }

    // must be created before the methods are registered below
    private static final ToList self = new ToList();

    static {
	ToListMethods.init();
    }

    public ToList() {
	super();
	discriminator = new SingleDispatchDiscriminator();
    }
    
    public MethodCombination computeMethodCombination(DynamicMethod[] methods) {
	return new JavaMethodCombination(methods);
    }
    
    public DynamicMethod computeEffectiveMethod(MethodCombination mc) {
	return mc.computeEffectiveMethod(new ToListEffectiveMethod(mc));
    }
}
