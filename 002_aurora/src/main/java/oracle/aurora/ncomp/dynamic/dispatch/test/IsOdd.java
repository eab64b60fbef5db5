/*
 * Boolean generic function of one argument that dispatches on that argument's class. Methods go
 * into the static singleton self through add, and static test dispatches through self's
 * discriminator. On a miss, the inherited computeEffectiveMethod builds an effective method from
 * the argument array, and its test gets the original argument.
 */
package oracle.aurora.ncomp.dynamic.dispatch.test;

import oracle.aurora.ncomp.dynamic.dispatch.Discriminator;
import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.GenericFunction;
import oracle.aurora.ncomp.dynamic.dispatch.JavaMethodCombination;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.dynamic.dispatch.SingleDispatchDiscriminator;

public class IsOdd extends GenericFunction {
    public static final String dynamicSignature = "v";
    public static final String methodCombination = "JavaMethodCombination";

    /**
     * Dispatches through this instance's own discriminator rather than self's, so methods
     * registered via add reach it only when this instance is self.
     */
    public final boolean funcall(Object args0) {
        Object method = discriminator.get(args0);
        if (method == null) {
            method = computeEffectiveMethod(new Object[] {args0});
        }
        return ((IsOddMethod) method).test(args0);
    }

    public static final boolean test(Object args0) {
        Object method = self.discriminator.get(args0);
        if (method == null) {
            Object[] methodArguments = {args0};
            method = self.computeEffectiveMethod(methodArguments);
        }
        return ((IsOddMethod) method).test(args0);
    }

    /**
     * With no argument, the unsupplied-argument singleton is dispatched on in its place.
     */
    public static final boolean test() {
        return test(Discriminator.unsuppliedArgumentSingleton);
    }

    public static boolean add(DynamicMethod m) {
        self.addMethod(m);
        return true;
    }

    private static final IsOdd self = new IsOdd();

    public IsOdd() {
        discriminator = new SingleDispatchDiscriminator();
    }

    public MethodCombination computeMethodCombination(DynamicMethod[] methods) {
        return new JavaMethodCombination(methods);
    }

    public DynamicMethod computeEffectiveMethod(MethodCombination mcomb) {
        return mcomb.computeEffectiveMethod(new IsOddEffectiveMethod(mcomb));
    }
}
