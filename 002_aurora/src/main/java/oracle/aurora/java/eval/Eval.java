/*
 * Single-dispatch generic function that selects an EvalMethod by the runtime class of the Syntax
 * node alone and returns the Expression produced by that method's run, with the EvalWalker passed
 * along but not used for selection. funcall and the static run do the same lookup: they ask the
 * discriminator first, and only when it returns null do they compute the effective method from a
 * one-element argument array. Methods join the shared static instance through add.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.GenericFunction;
import oracle.aurora.ncomp.dynamic.dispatch.JavaMethodCombination;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.dynamic.dispatch.SingleDispatchDiscriminator;
import oracle.aurora.ncomp.tree.Syntax;

public class Eval extends GenericFunction {
  public static final String dynamicSignature = "nv";
  public final oracle.aurora.ncomp.tree.Expression funcall(EvalWalker $this,Syntax $syntax) {
    // Only $syntax is given to the discriminator, so two calls that differ only in walker reach
    // the same method.
    Object o = discriminator.get($syntax);
    if (o == null) {
      Object[] a = { $syntax };
      o = computeEffectiveMethod(a);
    }
    return ((EvalMethod)o).run($this,$syntax);
  }
  public static final oracle.aurora.ncomp.tree.Expression run(EvalWalker $this,Syntax $syntax) {
    Object o = self.discriminator.get($syntax);
    if (o == null) {
      Object[] a = { $syntax };
      o = self.computeEffectiveMethod(a);
    }
    return ((EvalMethod)o).run($this,$syntax);
  }
  public static final String methodCombination = "JavaMethodCombination";
  public static boolean add(DynamicMethod m) {
    self.addMethod(m);
    return true;
  }
  private static final Eval self = new Eval();
  public Eval() {
    // A single-dispatch discriminator fits the one-argument key that funcall and run use.
    this.discriminator = new SingleDispatchDiscriminator();
  }
  public MethodCombination computeMethodCombination(DynamicMethod[] methods) {
    return new JavaMethodCombination(methods);
  }
  /**
   * The combination completes an EvalEffectiveMethod built around itself, the same pattern
   * EachLine follows with its own effective-method class.
   */
  public DynamicMethod computeEffectiveMethod(MethodCombination mcomb) {
    return mcomb.computeEffectiveMethod
        (new EvalEffectiveMethod(mcomb));
  }
}
