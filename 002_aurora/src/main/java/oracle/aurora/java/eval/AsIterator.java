/*
 * Single-dispatch generic function that turns a value into an Iterator, choosing the method by the
 * argument's runtime class. funcall and the static toIterator look up a method in the
 * discriminator, compute the effective method when none is found, and call its toIterator. The
 * static entry points share the one instance self, which AsIteratorMethods.init fills in when the
 * class initializes.
 */
package oracle.aurora.java.eval;

import java.util.Iterator;

import oracle.aurora.ncomp.dynamic.dispatch.Discriminator;
import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.GenericFunction;
import oracle.aurora.ncomp.dynamic.dispatch.JavaMethodCombination;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.dynamic.dispatch.SingleDispatchDiscriminator;

public class AsIterator extends GenericFunction {
  public static final String dynamicSignature = "v";
  public static final String methodCombination = "JavaMethodCombination";
  public final Iterator funcall (Object o) {
    Object method = discriminator.get (o);
    Iterator res;
    // A null lookup means no method is known yet for this argument; the inherited
    // computeEffectiveMethod(Object[]) supplies one.
    if (method == null)
      method = computeEffectiveMethod (new Object [] {o});
    res = ((AsIteratorMethod) method).toIterator (o);
    return res;
  }
  public static final Iterator toIterator (Object o) {
    Object method = self.discriminator.get (o);
    Iterator res;
    if (method == null)
      method = self.computeEffectiveMethod (new Object [] {o});
    res = ((AsIteratorMethod) method).toIterator (o);
    return res;
  }
  /** The name the generic-function table of State registers for asIterator. */
  public static final Iterator a (Object o) {
    return toIterator (o);
  }
  public static final Iterator toIterator () {
    // Dispatches on the library's marker value for an absent argument.
    return toIterator (Discriminator.unsuppliedArgumentSingleton);
  }
  public static boolean add (DynamicMethod m) {self.addMethod (m); return true;}
  /**
   * Must precede the static block, since init calls add, which uses self.
   */
  private static final AsIterator self = new AsIterator ();
  static {
    AsIteratorMethods.init ();
  }
  public AsIterator () {
    discriminator = new SingleDispatchDiscriminator ();
  }
  public MethodCombination computeMethodCombination (DynamicMethod [] m) {
    return new JavaMethodCombination (m);
  }
  public DynamicMethod computeEffectiveMethod (MethodCombination m) {
    return m.computeEffectiveMethod (new AsIteratorEffectiveMethod (m));
  }
}
