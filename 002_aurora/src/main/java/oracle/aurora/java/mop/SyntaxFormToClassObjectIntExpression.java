/*
 * Dispatch method for IntExpression nodes. It returns int.class without reading the node, and its
 * cast throws ClassCastException for other node types.
 */
package oracle.aurora.java.mop;

import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.Syntax;

public class SyntaxFormToClassObjectIntExpression extends SyntaxFormToClassObjectMethod
{
  public SyntaxFormToClassObjectIntExpression ()
  {
    setSpecializers(new String[] {"oracle.aurora.ncomp.tree.IntExpression"});
  }
  
  public Class run (Syntax form)
  {
    IntExpression expr = (IntExpression) form;
    
    return int.class;
  }
}
