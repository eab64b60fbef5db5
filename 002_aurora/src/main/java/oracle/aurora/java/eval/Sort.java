/*
 * Dispatches a sort on the runtime types of both arguments over the registered SortMethod objects.
 * Each call first asks the two-argument discriminator for a method and, when it returns null,
 * computes an effective method from the argument array, then calls that method's a. One shared
 * instance backs the static entry points, and a missing argument is passed as the
 * unsupplied-argument singleton. Candidates are combined with JavaMethodCombination, and the
 * combined result is wrapped as a SortEffectiveMethod.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.Discriminator;
import oracle.aurora.ncomp.dynamic.dispatch.DoubleDispatchDiscriminator;
import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.GenericFunction;
import oracle.aurora.ncomp.dynamic.dispatch.JavaMethodCombination;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

public class Sort extends GenericFunction {
  static private final Sort self = new Sort();

  public Sort() {
    discriminator = new DoubleDispatchDiscriminator();
  }

  public final Object funcall(Object obj0, Object obj1) {
    SortMethod method = (SortMethod) discriminator.get(obj0, obj1);
    if (method == null) {
      Object[] objs = new Object[] {obj0, obj1};
      method = (SortMethod) computeEffectiveMethod(objs);
    }
    return (method.a(obj0, obj1));
  }

  static public final Object a(Object obj0) {
    return a(obj0, Discriminator.unsuppliedArgumentSingleton);
  }

  static public final Object a() {
    return a(Discriminator.unsuppliedArgumentSingleton, Discriminator.unsuppliedArgumentSingleton);
  }

  static public final Object a(Object obj0, Object obj1) {
    SortMethod method = (SortMethod) self.discriminator.get(obj0, obj1);
    if (method == null) {
      Object[] objs = new Object[] {obj0, obj1};
      method = (SortMethod) self.computeEffectiveMethod(objs);
    }
    return (method.a(obj0, obj1));
  }

  static public boolean add(DynamicMethod m) {
    self.addMethod(m);
    return true;
  }

  public static final String dynamicSignature = "vv";

  public static final String methodCombination = "JavaMethodCombination";

  static {
    // Runs after self is assigned, because static initializers run in textual order;
    // SortMethods.init calls Sort.add, which needs self.
    SortMethods.init();
  }

  public MethodCombination computeMethodCombination(DynamicMethod[] methods) {
    return new JavaMethodCombination(methods);
  }

  public DynamicMethod computeEffectiveMethod(MethodCombination methodCombination) {
    return  methodCombination.computeEffectiveMethod(new SortEffectiveMethod(methodCombination));
  }

}
