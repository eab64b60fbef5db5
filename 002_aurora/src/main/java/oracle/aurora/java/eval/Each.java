/*
 * Generic function each, dispatched on the runtime classes of both arguments, a collection and a
 * closure. Each call looks up a method in a double-dispatch discriminator and, on a miss, computes
 * an effective method from the argument array, then calls its doEach. Methods are registered on a
 * single shared instance by EachMethods.init from the static initializer.
 */
package oracle.aurora.java.eval;

public
class Each extends oracle.aurora.ncomp.dynamic.dispatch.GenericFunction {
  /**
   * Instance entry point; a null from the discriminator means no method is known yet for this pair
   * of arguments.
   */
  final public void funcall(Object collection, Object closure) 
  { EachMethod method = (EachMethod)
                          discriminator.get(collection, closure);
    
    if (method == null) {
      method = (EachMethod) computeEffectiveMethod(new Object[] {collection, closure});
    }

    method.doEach(collection, closure);
  }

  /**
   * Static entry point using the shared instance, with the same lookup-then-compute steps as
   * funcall.
   */
  final static public void doEach(Object collection, Object closure) 
  { EachMethod method = (EachMethod)
                          self.discriminator.get(collection, closure);
    
    if (method == null) {
      method = (EachMethod) self.computeEffectiveMethod(new Object[] {collection, closure});
    }

    method.doEach(collection, closure);
  }

  /**
   * The missing closure is filled with the unsupplied-argument singleton so dispatch still sees
   * two arguments.
   */
  final static public void doEach(Object collection)
  { 
    doEach(collection, oracle.aurora.ncomp.dynamic.dispatch.Discriminator.unsuppliedArgumentSingleton);
  }

  final static public void doEach()
  { 
    doEach(oracle.aurora.ncomp.dynamic.dispatch.Discriminator.unsuppliedArgumentSingleton,
           oracle.aurora.ncomp.dynamic.dispatch.Discriminator.unsuppliedArgumentSingleton);
  }

  static public boolean add(oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod method) {
    self.addMethod(method);
    return true;
  }

  /**
   * Declared before the static block, so it is assigned before EachMethods.init calls add; placing
   * the block above it would leave add using a null self.
   */
  static final private Each self = new Each();

  public Each() {
    super();

    discriminator = new oracle.aurora.ncomp.dynamic.dispatch.DoubleDispatchDiscriminator();
  }

  static { oracle.aurora.java.eval.EachMethods.init(); }

  public static final String dynamicSignature = "vv";
  public static final String methodCombination = "JavaMethodCombination";

  /**
   * Combines the applicable methods with JavaMethodCombination, matching the methodCombination
   * constant.
   */
  public oracle.aurora.ncomp.dynamic.dispatch.MethodCombination computeMethodCombination
        (oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod[] methods) {
    return new oracle.aurora.ncomp.dynamic.dispatch.JavaMethodCombination(methods);
  }

  /**
   * Wraps the combination in an EachEffectiveMethod so calls go through the combination's drive.
   */
  public oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod computeEffectiveMethod
        (oracle.aurora.ncomp.dynamic.dispatch.MethodCombination comb) {
    return comb.computeEffectiveMethod(new EachEffectiveMethod(comb));
  }

}
