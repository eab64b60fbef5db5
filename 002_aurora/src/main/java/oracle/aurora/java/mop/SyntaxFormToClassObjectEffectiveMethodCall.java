/*
 * Call object passed to MethodCombination.drive. It carries the form, and in invoke it runs one
 * dispatch method on the form and stores the Class that method returns.
 */
package oracle.aurora.java.mop;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.EffectiveMethodCall;
import oracle.aurora.ncomp.dynamic.dispatch.InvocationException;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.tree.Syntax;

class SyntaxFormToClassObjectEffectiveMethodCall extends EffectiveMethodCall
{
  Syntax form;
  Class effectiveMethodCallResult;

  public void invoke (DynamicMethod method)
  {
    SyntaxFormToClassObjectMethod concreteMethod = (SyntaxFormToClassObjectMethod)method;
    try {
      // Each invoke overwrites this field, so after several invocations only the last method's
      // result is kept.
      effectiveMethodCallResult = concreteMethod.run(form);
    } catch (Exception e) {
      // Any exception from run, including a ClassCastException from a specializer's cast, reaches
      // the caller wrapped in InvocationException.
      throw new InvocationException(e);
    }
  }
  
  /* metadata management */
  SyntaxFormToClassObjectEffectiveMethodCall (MethodCombination mcomb, Syntax form)
  {
    super(mcomb);

    this.form = form;
  }
}
