/*
 * Dispatch method for CharExpression nodes. It returns char.class without reading the node, and
 * its cast throws ClassCastException for other node types.
 */
package oracle.aurora.java.mop;

import oracle.aurora.ncomp.tree.CharExpression;
import oracle.aurora.ncomp.tree.Syntax;

public class SyntaxFormToClassObjectCharExpression extends SyntaxFormToClassObjectMethod
{
  public SyntaxFormToClassObjectCharExpression ()
  {
    setSpecializers(new String[] {"oracle.aurora.ncomp.tree.CharExpression"});
  }
  
  public Class run (Syntax form)
  {
    CharExpression expr = (CharExpression) form;
    
    return char.class;
  }
}
