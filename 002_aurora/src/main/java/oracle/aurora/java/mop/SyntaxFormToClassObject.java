/*
 * A generic function that maps a Syntax tree node to a Class, choosing among registered
 * SyntaxFormToClassObjectMethod objects by the node's type through a single-dispatch
 * discriminator. Callers use the shared instance through the static run and add, or their own
 * instance through funcall. Both paths ask the discriminator first, compute an effective method
 * from the argument array only when it returns null, and then call that method's run with the
 * node.
 */
package oracle.aurora.java.mop;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.GenericFunction;
import oracle.aurora.ncomp.dynamic.dispatch.JavaMethodCombination;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.dynamic.dispatch.SingleDispatchDiscriminator;
import oracle.aurora.ncomp.tree.Syntax;

public class SyntaxFormToClassObject extends GenericFunction
{
  public static final String dynamicSignature = "v";

  public static final String methodCombination = "JavaMethodCombination";

  public final Class funcall (Syntax v)
  {
    Object m = discriminator.get(v);

    if (m == null)
      m = computeEffectiveMethod(new Object[] { v });

    // The cast requires every method found or computed here to be a SyntaxFormToClassObjectMethod,
    // or it throws ClassCastException.
    return ((SyntaxFormToClassObjectMethod) m).run(v);
  }

  public static final Class run (Syntax v)
  {
    Object m = self.discriminator.get(v);

    if (m == null)
      {
        Object[] sigArray = { v };
        m = self.computeEffectiveMethod(sigArray);
      }

    return ((SyntaxFormToClassObjectMethod) m).run(v);
  }

  public static boolean add (DynamicMethod method)
  {
    self.addMethod(method);
    return true;
  }

  private static final SyntaxFormToClassObject self = new SyntaxFormToClassObject();

  public SyntaxFormToClassObject ()
  {
    super();
    discriminator = new SingleDispatchDiscriminator();
  }

  public MethodCombination computeMethodCombination (DynamicMethod[] methods)
  {
    return new JavaMethodCombination(methods);
  }

  /**
   * Wraps the combination in an effective method whose run drives the combination for each call.
   */
  public DynamicMethod computeEffectiveMethod (MethodCombination mcomb)
  {
    return mcomb.computeEffectiveMethod(new SyntaxFormToClassObjectEffectiveMethod(mcomb));
  }

}
