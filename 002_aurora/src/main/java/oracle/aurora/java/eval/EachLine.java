/*
 * Two-argument generic function that picks an EachLineMethod by the runtime classes of both the
 * lines source and the closure, then calls its doEach. The instance funcall and the static doEach
 * do the same lookup: they ask the discriminator first, and only when it returns null do they
 * compute the effective method from a two-element argument array. Methods join the single static
 * instance through add, which EachLineMethods.init calls from the static initializer.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.Discriminator;
import oracle.aurora.ncomp.dynamic.dispatch.DoubleDispatchDiscriminator;
import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.GenericFunction;
import oracle.aurora.ncomp.dynamic.dispatch.JavaMethodCombination;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

public class EachLine extends GenericFunction {
  public static final String dynamicSignature = "vv";
  public final void funcall(Object $lines, Object $closure) {
    Object o = discriminator.get($lines,$closure);
    if (o == null) {
      Object[] a = { $lines,$closure };
      o = computeEffectiveMethod(a);
    }
    ((EachLineMethod)o).doEach($lines,$closure);
  }
  public static final void doEach(Object $lines, Object $closure) {
    Object o = self.discriminator.get($lines,$closure);
    if (o == null) {
      Object[] a = { $lines,$closure };
      o = self.computeEffectiveMethod(a);
    }
    ((EachLineMethod)o).doEach($lines,$closure);
  }
  /**
   * The missing closure becomes the unsupplied-argument marker, so dispatch still sees two
   * arguments.
   */
  public static final void doEach(Object $lines) {
    doEach($lines, Discriminator.unsuppliedArgumentSingleton);
  }
  public static final void doEach() {
    doEach(Discriminator.unsuppliedArgumentSingleton, Discriminator.unsuppliedArgumentSingleton);
  }
  public static final String methodCombination = "JavaMethodCombination";
  public static boolean add(DynamicMethod m) {
    self.addMethod(m);
    return true;
  }
  /**
   * Declared before the static block, so self already exists when EachLineMethods.init calls add.
   * Swapping the two would make add run with a null self.
   */
  private static final EachLine self = new EachLine();
  static { 
    EachLineMethods.init();
  }
  public EachLine() {
    // The discriminator is keyed on both arguments, matching the two-entry specializer arrays of
    // the registered methods.
    this.discriminator = new DoubleDispatchDiscriminator();
  }
  public MethodCombination computeMethodCombination(DynamicMethod[] methods) {
    return new JavaMethodCombination(methods);
  }
  public DynamicMethod computeEffectiveMethod(MethodCombination mcomb) {
    return mcomb.computeEffectiveMethod
        (new EachLineEffectiveMethod(mcomb));
  }
}
