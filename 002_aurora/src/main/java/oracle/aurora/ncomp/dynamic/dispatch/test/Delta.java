/*
 * Boolean generic function over an Environment, a Syntax and an int that dispatches on the Syntax
 * argument alone. Methods are registered on the static singleton self through add, and static test
 * dispatches through self's discriminator. On a miss, the inherited computeEffectiveMethod builds
 * an effective method from the one-element argument array, and that method's test receives all
 * three arguments.
 */
package oracle.aurora.ncomp.dynamic.dispatch.test;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.GenericFunction;
import oracle.aurora.ncomp.dynamic.dispatch.JavaMethodCombination;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.dynamic.dispatch.SingleDispatchDiscriminator;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.tree.Syntax;

public class Delta extends GenericFunction {
    public static final String dynamicSignature = "nvn";
    public static final String methodCombination = "JavaMethodCombination";

    public final boolean funcall(Environment args0, Syntax args1, int args2) {
        // Only args1 goes to the single-dispatch discriminator, so args0 and args2 never affect
        // which method is chosen.
        Object method = discriminator.get(args1);
        if (method == null) {
            method = computeEffectiveMethod(new Object[] {args1});
        }
        return ((DeltaMethod) method).test(args0, args1, args2);
    }

    public static final boolean test(Environment args0, Syntax args1, int args2) {
        Object method = self.discriminator.get(args1);
        if (method == null) {
            Object[] methodArguments = {args1};
            method = self.computeEffectiveMethod(methodArguments);
        }
        return ((DeltaMethod) method).test(args0, args1, args2);
    }

    public static boolean add(DynamicMethod m) {
        self.addMethod(m);
        return true;
    }

    private static final Delta self = new Delta();

    public Delta() {
        discriminator = new SingleDispatchDiscriminator();
    }

    public MethodCombination computeMethodCombination(DynamicMethod[] methods) {
        return new JavaMethodCombination(methods);
    }

    /**
     * Wraps the combination in a DeltaEffectiveMethod and lets the combination finish it.
     */
    public DynamicMethod computeEffectiveMethod(MethodCombination mcomb) {
        return mcomb.computeEffectiveMethod(new DeltaEffectiveMethod(mcomb));
    }
}
