/*
 * Two-argument generic function with no result that dispatches on the classes of both arguments
 * through a double-dispatch discriminator. Methods are registered on the static singleton self
 * through add; the static apply overloads dispatch through self, while funcall uses the instance's
 * own discriminator. On a miss, the inherited computeEffectiveMethod builds an effective method
 * from the two-element argument array, and its apply receives both arguments.
 */
package oracle.aurora.ncomp.dynamic.dispatch.test;

import oracle.aurora.ncomp.dynamic.dispatch.Discriminator;
import oracle.aurora.ncomp.dynamic.dispatch.DoubleDispatchDiscriminator;
import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.GenericFunction;
import oracle.aurora.ncomp.dynamic.dispatch.JavaMethodCombination;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

public class Paint extends GenericFunction {
    public static final String dynamicSignature = "vv";
    public static final String methodCombination = "JavaMethodCombination";

    public final void funcall(Object args0, Object args1) {
        Object method = discriminator.get(args0, args1);
        if (method == null) {
            method = computeEffectiveMethod(new Object[] {args0, args1});
        }
        ((PaintMethod) method).apply(args0, args1);
    }

    public static final void apply(Object args0, Object args1) {
        Object method = self.discriminator.get(args0, args1);
        if (method == null) {
            Object[] methodArguments = {args0, args1};
            method = self.computeEffectiveMethod(methodArguments);
        }
        ((PaintMethod) method).apply(args0, args1);
    }

    /**
     * Fills the missing second argument with the unsupplied-argument singleton, so dispatch still
     * uses two classes.
     */
    public static final void apply(Object args0) {
        apply(args0, Discriminator.unsuppliedArgumentSingleton);
    }

    /**
     * Both positions get the singleton.
     */
    public static final void apply() {
        apply(Discriminator.unsuppliedArgumentSingleton, Discriminator.unsuppliedArgumentSingleton);
    }

    public static boolean add(DynamicMethod m) {
        self.addMethod(m);
        return true;
    }

    private static final Paint self = new Paint();

    public Paint() {
        discriminator = new DoubleDispatchDiscriminator();
    }

    public MethodCombination computeMethodCombination(DynamicMethod[] methods) {
        return new JavaMethodCombination(methods);
    }

    /**
     * The combination receives a fresh PaintEffectiveMethod and returns the DynamicMethod used.
     */
    public DynamicMethod computeEffectiveMethod(MethodCombination mcomb) {
        return mcomb.computeEffectiveMethod(new PaintEffectiveMethod(mcomb));
    }
}
