/*
 * Single-dispatch generic function that wraps a value for synchronized access, choosing the method
 * by the argument's runtime class. funcall and the static wrap look up a method in the
 * discriminator, compute the effective method when none is found, and call its asSynchronized. The
 * static entry points share the one instance self, and the class initializer then runs
 * AsSynchronizedMethods.init.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.Discriminator;
import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.GenericFunction;
import oracle.aurora.ncomp.dynamic.dispatch.JavaMethodCombination;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.dynamic.dispatch.SingleDispatchDiscriminator;

public class AsSynchronized extends GenericFunction {
  public static final String dynamicSignature = "v";
  public static final String methodCombination = "JavaMethodCombination";
  public final Object funcall (Object o) {
    Object method = discriminator.get (o);
    Object res;
    // A null lookup means no method is known yet for this argument; the inherited
    // computeEffectiveMethod(Object[]) supplies one.
    if (method == null)
      method = computeEffectiveMethod (new Object [] {o});
    res = ((AsSynchronizedMethod) method).asSynchronized (o);
    return res;
  }
  public static final Object wrap (Object o) {
    Object method = self.discriminator.get (o);
    Object res;
    if (method == null)
      method = self.computeEffectiveMethod (new Object [] {o});
    res = ((AsSynchronizedMethod) method).asSynchronized (o);
    return res;
  }
  public static final Object wrap () {
    // Dispatches on the library's marker value for an absent argument.
    return wrap (Discriminator.unsuppliedArgumentSingleton);
  }
  public static boolean add (DynamicMethod m) {self.addMethod (m); return true;}
  /**
   * Declared before the static block so that self exists by the time init runs.
   */
  private static final AsSynchronized self = new AsSynchronized ();
  static {
    AsSynchronizedMethods.init ();
  }
  public AsSynchronized () {
    discriminator = new SingleDispatchDiscriminator ();
  }
  public MethodCombination computeMethodCombination (DynamicMethod [] m) {
    return new JavaMethodCombination (m);
  }
  public DynamicMethod computeEffectiveMethod (MethodCombination m) {
    return m.computeEffectiveMethod (new AsSynchronizedEffectiveMethod (m));
  }
}
