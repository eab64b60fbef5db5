/*
 * Dispatch method for StringExpression nodes that returns the runtime class of the node's
 * getString value. A null from getString raises NullPointerException here.
 */
package oracle.aurora.java.mop;

import oracle.aurora.ncomp.tree.StringExpression;
import oracle.aurora.ncomp.tree.Syntax;

public class SyntaxFormToClassObjectStringExpression extends SyntaxFormToClassObjectMethod
{
  public SyntaxFormToClassObjectStringExpression ()
  {
    setSpecializers(new String[] {"oracle.aurora.ncomp.tree.StringExpression"});
  }

  public Class run (Syntax form)
  {
    StringExpression expr = (StringExpression) form;

    return expr.getString().getClass();
  }
}
