/*
 * Evaluates a statement syntax node by dispatching on the node's runtime class to a registered
 * ExecMethod. A single shared instance holds the methods. run asks its single-dispatch
 * discriminator for a method for the node. When that lookup gives null, it computes an effective
 * method from the node. It then calls that method with the walker and the node.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.GenericFunction;
import oracle.aurora.ncomp.dynamic.dispatch.JavaMethodCombination;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.dynamic.dispatch.SingleDispatchDiscriminator;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;

public class Exec extends GenericFunction {

/* GF signature */
    public static final String dynamicSignature = "nv";

    public static final String methodCombination = "JavaMethodCombination";

    public final Statement funcall(EvalWalker w, Syntax form) {
	// A null lookup leads to computeEffectiveMethod being called with the node as the only
	// dispatch argument.
	Object meth = discriminator.get(form);
	if (meth == null)
	    meth = computeEffectiveMethod(new Object[] { form });
	return ((ExecMethod) meth).run(w, form);
    }

    public static final Statement run(EvalWalker w, Syntax form) {
	Object meth = self.discriminator.get(form);
	if (meth == null)
	    meth = self.computeEffectiveMethod(new Object[] { form });
	return ((ExecMethod) meth).run(w, form);
    }

    public static boolean add(DynamicMethod meth) {
	self.addMethod(meth);
	return true;
    }

    /**
     * run and add are static and both go through this one instance, which is built when the class
     * loads.
     */
    private static final Exec self = new Exec();

    public Exec() {
	discriminator = new SingleDispatchDiscriminator();
    }

    public MethodCombination computeMethodCombination(DynamicMethod[] defs) {
	return new JavaMethodCombination(defs);
    }

    public DynamicMethod computeEffectiveMethod(MethodCombination mc) {
	return mc.computeEffectiveMethod(new ExecEffectiveMethod(mc));
    }

}
