/*
 * Dispatch method chosen for BooleanExpression nodes. It reports boolean.class without reading the
 * node, and its cast fails with ClassCastException for any other node type.
 */
package oracle.aurora.java.mop;

import oracle.aurora.ncomp.tree.BooleanExpression;
import oracle.aurora.ncomp.tree.Syntax;

public class SyntaxFormToClassObjectBooleanExpression extends SyntaxFormToClassObjectMethod
{
  public SyntaxFormToClassObjectBooleanExpression ()
  {
    setSpecializers(new String[] {"oracle.aurora.ncomp.tree.BooleanExpression"});
  }
  
  public Class run (Syntax form)
  {
    BooleanExpression expr = (BooleanExpression) form;
    
    return boolean.class;
  }
}
