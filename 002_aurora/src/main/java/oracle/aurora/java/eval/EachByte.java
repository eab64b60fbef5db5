/*
 * Generic function eachByte, dispatched on the runtime classes of a byte source and a closure. A
 * double-dispatch discriminator is consulted first; on a miss an effective method is computed from
 * the two arguments, and its doEach runs. EachByteMethods.init, run from the static initializer,
 * registers the file, stream, URL and Object fallback methods on the shared instance.
 */
package oracle.aurora.java.eval;

public
class EachByte extends oracle.aurora.ncomp.dynamic.dispatch.GenericFunction {
  /**
   * Instance call; a null lookup result means this argument pair has no method yet.
   */
  final public void funcall(Object collection, Object closure) 
  { EachByteMethod method = (EachByteMethod)
                          discriminator.get(collection, closure);
    
    if (method == null) {
      method = (EachByteMethod) computeEffectiveMethod(new Object[] {collection, closure});
    }

    method.doEach(collection, closure);
  }

  /**
   * Static form that dispatches through the shared instance in the same way.
   */
  final static public void doEach(Object collection, Object closure) 
  { EachByteMethod method = (EachByteMethod)
                          self.discriminator.get(collection, closure);
    
    if (method == null) {
      method = (EachByteMethod) self.computeEffectiveMethod(new Object[] {collection, closure});
    }

    method.doEach(collection, closure);
  }

  /**
   * A missing closure is replaced by the unsupplied-argument singleton so both dispatch positions
   * are filled.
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
   * Must stay above the static block, since the registrations run there call add on it.
   */
  static final private EachByte self = new EachByte();

  public EachByte() {
    super();

    discriminator = new oracle.aurora.ncomp.dynamic.dispatch.DoubleDispatchDiscriminator();
  }

  static { oracle.aurora.java.eval.EachByteMethods.init(); }

  public static final String dynamicSignature = "vv";
  public static final String methodCombination = "JavaMethodCombination";

  /**
   * Uses JavaMethodCombination, as the methodCombination constant names.
   */
  public oracle.aurora.ncomp.dynamic.dispatch.MethodCombination computeMethodCombination
        (oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod[] methods) {
    return new oracle.aurora.ncomp.dynamic.dispatch.JavaMethodCombination(methods);
  }

  /**
   * Calls are routed through an EachByteEffectiveMethod wrapping the combination.
   */
  public oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod computeEffectiveMethod
        (oracle.aurora.ncomp.dynamic.dispatch.MethodCombination comb) {
    return comb.computeEffectiveMethod(new EachByteEffectiveMethod(comb));
  }

}
