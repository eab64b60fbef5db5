/*
 * Dispatch method for ConstantExpression nodes that reports the runtime class of the stored value,
 * so an Integer value gives Integer.class, not int.class.
 */
package oracle.aurora.java.mop;

import oracle.aurora.ncomp.tree.ConstantExpression;
import oracle.aurora.ncomp.tree.Syntax;

public class SyntaxFormToClassObjectConstantExpression extends SyntaxFormToClassObjectMethod
{
  public SyntaxFormToClassObjectConstantExpression ()
  {
    setSpecializers(new String[] {"oracle.aurora.ncomp.tree.ConstantExpression"});
  }

  public Class run (Syntax form)
  {
    ConstantExpression expr = (ConstantExpression) form;
    Object obj = expr.getValue();

    // A null stored value yields null instead of a class.
    return (obj != null)? obj.getClass(): null;
  }
}
