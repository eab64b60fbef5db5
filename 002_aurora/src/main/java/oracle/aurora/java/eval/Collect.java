/*
 * Generic function that picks a collect implementation from the runtime types of up to three
 * arguments. A static singleton holds the methods. CollectMethods registers them when the class
 * initializes. Each call asks the discriminator for an effective method and computes one if none
 * is found. Calls with fewer arguments fill the empty slots with the unsupplied-argument marker.
 */
package oracle.aurora.java.eval;

import java.util.Collection;

import oracle.aurora.ncomp.dynamic.dispatch.Discriminator;
import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.GenericFunction;
import oracle.aurora.ncomp.dynamic.dispatch.JavaMethodCombination;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.dynamic.dispatch.TripleDispatchDiscriminator;

public class Collect extends GenericFunction {

  public final static String dynamicSignature = "vvv";
  public final static String methodCombination = "JavaMethodCombination";

  /**
   * Instance form of the lookup. A null from the discriminator means no effective method is known
   * yet for these argument types, so the method is computed from the full argument array.
   */
  public final Collection funcall(Object a0,Object a1,Object a2) {
    Object emfun = discriminator.get(a0,a1,a2);
    if (emfun == null) {
      Object [] args = new Object[] {a0,a1,a2};
      emfun = computeEffectiveMethod(args);
    }
    return ((CollectMethod) emfun).collect(a0,a1,a2);
  }

  public final static Collection collect(Object a0,Object a1,Object a2) {
    Object emfun = self.discriminator.get(a0,a1,a2);
    if (emfun == null) {
      Object [] args = new Object[] {a0,a1,a2};
      emfun = self.computeEffectiveMethod(args);
    }
    return ((CollectMethod) emfun).collect(a0,a1,a2);
  }

  /**
   * Filling the missing slot with the marker lets a call such as collect(list, cb) reach the
   * methods whose third specializer is UnsuppliedArgument.
   */
  public final static Collection collect(Object a0,Object a1) {
    return collect(a0,a1,Discriminator.unsuppliedArgumentSingleton);
  }

  public final static Collection collect(Object a0) {
    return collect(a0,Discriminator.unsuppliedArgumentSingleton,
                   Discriminator.unsuppliedArgumentSingleton);
  }

  public final static Collection collect() {
    return collect(Discriminator.unsuppliedArgumentSingleton,
                   Discriminator.unsuppliedArgumentSingleton,
                   Discriminator.unsuppliedArgumentSingleton);
  }

  public static boolean add(DynamicMethod __m) {
    self.addMethod(__m);
    return true;
  }

  /**
   * This must stay above the static block: CollectMethods.init calls add, which uses self, so
   * reversing them would throw NullPointerException during class initialization.
   */
  private static final Collect self = new Collect();

  static {
    CollectMethods.init();
  }

  public Collect() {
    // The three-argument discriminator matches the three parameters of every collect method.
    discriminator = new TripleDispatchDiscriminator();
  }

  public MethodCombination computeMethodCombination(DynamicMethod[] methods) {
    return new JavaMethodCombination(methods);
  }

  /**
   * The combined method is wrapped in a CollectEffectiveMethod, so callers can still cast the
   * result to CollectMethod.
   */
  public DynamicMethod computeEffectiveMethod(MethodCombination mcomb) {
    return mcomb.computeEffectiveMethod(new CollectEffectiveMethod(mcomb));
  }

}
