/*
 * Unifies two expressions by double dispatch on the runtime classes of both. The static self
 * instance holds the methods registered through add. funcall and the static run look up a cached
 * effective method for the pair and compute one on a miss. They then call it with the walker and
 * both expressions and return the Expression array the chosen UnifyMethod builds.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DoubleDispatchDiscriminator;
import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.GenericFunction;
import oracle.aurora.ncomp.dynamic.dispatch.JavaMethodCombination;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.tree.Expression;

public class Unify extends GenericFunction {
    public static final String dynamicSignature = "nvv";
    public static final String methodCombination = "JavaMethodCombination";
    
    public final Expression[] funcall(EvalWalker w, Expression a1, Expression a2) {
	Object emeth = discriminator.get(a1, a2);
	if (emeth == null)
	    emeth = computeEffectiveMethod(new Object[] {a1, a2 });
	return ((UnifyMethod) emeth).run(w, a1, a2);
    }
    
    public static final Expression[] run(EvalWalker w, Expression a1, Expression a2) {
	Object emeth = self.discriminator.get(a1, a2);
	if (emeth == null)
	    emeth = self.computeEffectiveMethod(new Object[] {a1, a2 });
	return ((UnifyMethod) emeth).run(w, a1, a2);
    }

    public static boolean add(DynamicMethod meth) {
	self.addMethod(meth);
	return true;
    }

    private static final Unify self = new Unify();

    public Unify() {
	super();
	// The discriminator keys on both arguments, so which method is cached depends on the pair of
	// classes.
	discriminator = new DoubleDispatchDiscriminator();
    }
    
    public MethodCombination computeMethodCombination(DynamicMethod[] methods) {
	return new JavaMethodCombination(methods);
    }
    
    public DynamicMethod computeEffectiveMethod(MethodCombination mc) {
	return mc.computeEffectiveMethod(new UnifyEffectiveMethod(mc));
    }
}
