/*
 * Dispatches a cast on the classes of its second and third arguments through a two-key
 * DoubleDispatchDiscriminator. The EvalWalker is only passed along to the chosen method. On a miss
 * the effective method is computed from the same two keys. Methods combine by
 * JavaMethodCombination, and the effective method wraps that combination in a CastEffectiveMethod.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DoubleDispatchDiscriminator;
import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.GenericFunction;
import oracle.aurora.ncomp.dynamic.dispatch.JavaMethodCombination;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.tree.Expression;

public class Cast extends GenericFunction {
    public static final String dynamicSignature = "nvv";


  public static final String methodCombination = "JavaMethodCombination";

    /**
     * The discriminator keys are a2 and a3 only; a1 never affects which CastMethod runs.
     */
    public final Expression funcall(EvalWalker a1, Object a2, Expression a3) {
        Object m = discriminator.get(a2, a3);
        if (m == null) {
            m = this.computeEffectiveMethod(new Object[] { a2, a3 });
        }
        return ((CastMethod) m).perform(a1, a2, a3);
    }

    /**
     * Static entry using the shared instance self, so callers need no Cast object; add registers
     * methods on the same instance.
     */
    public static final Expression perform(EvalWalker a1, Object a2, Expression a3) {
        Object m = self.discriminator.get(a2, a3);
        if (m == null) {
            m = self.computeEffectiveMethod(new Object[] { a2, a3 });
        }
        return ((CastMethod) m).perform(a1, a2, a3);
    }
 
  public static boolean add(DynamicMethod m) {
    self.addMethod(m);
    return true;
  }

  
    private static final Cast self = new Cast();

    public Cast() {
        discriminator = new DoubleDispatchDiscriminator();
    }

    public MethodCombination computeMethodCombination(DynamicMethod[] ms) {
        return new JavaMethodCombination(ms);
    }

    /**
     * Gives a fresh CastEffectiveMethod to the combination, which returns the method that is
     * actually run.
     */
    public DynamicMethod computeEffectiveMethod(MethodCombination method_combination) {
        return method_combination.computeEffectiveMethod(new CastEffectiveMethod(method_combination));
    }
}
