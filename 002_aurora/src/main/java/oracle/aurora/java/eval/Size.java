/*
 * Single-argument generic function that returns an int size for an object, choosing the
 * implementation by the argument's runtime type. Each call asks the discriminator for a matching
 * method and, if it finds none, computes the effective method through a JavaMethodCombination of
 * the registered methods. The static initializer registers those methods by calling
 * SizeMethods.init, which uses add.
 */
package oracle.aurora.java.eval;

public class Size
  extends oracle.aurora.ncomp.dynamic.dispatch.GenericFunction
{
	public static final String dynamicSignature =
	    "v";
	public static final String methodCombination = "JavaMethodCombination";
	public final int funcall(Object arg0) {
		Object em = discriminator.get(arg0);
		if(em == null) {
			em = computeEffectiveMethod
			    (new Object[] {arg0});
		}
		return ((SizeMethod)em).of
        (arg0);
	}
	// Static entry point
    public final static int of(Object arg0) {
      Object em = self.discriminator.get(arg0);
      if (em == null) {
        Object[] args = {arg0};
        em = self.computeEffectiveMethod(args);
      }
      return ((SizeMethod)em).of(arg0);
    }
  	public final static int of() {
  		return of(oracle.aurora.ncomp.dynamic.dispatch.Discriminator
              .unsuppliedArgumentSingleton);
  	}

    public static boolean add(oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod m) {
      self.addMethod(m);
      return true;
    }
	public Size() {
		discriminator = new oracle.aurora.ncomp.dynamic.dispatch.SingleDispatchDiscriminator();
	}
	/**
	 * self must be initialized before the static block below, because SizeMethods.init calls add,
	 * which uses self. Swapping the two would raise a NullPointerException.
	 */
	private final static Size self = new Size();

	static {SizeMethods.init();}
	public oracle.aurora.ncomp.dynamic.dispatch.MethodCombination
	  computeMethodCombination
	    (oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod[] drivers) {
		return new oracle.aurora.ncomp.dynamic.dispatch.JavaMethodCombination(drivers);
	}
	public oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod
	  computeEffectiveMethod
	    (oracle.aurora.ncomp.dynamic.dispatch.MethodCombination mcomb) {
		return mcomb.computeEffectiveMethod
		  (new SizeEffectiveMethod(mcomb));
	}
}
