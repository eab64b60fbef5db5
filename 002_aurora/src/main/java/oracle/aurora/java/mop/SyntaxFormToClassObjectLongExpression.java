/*
 * Dispatch method for LongExpression nodes. It returns long.class without reading the node, and
 * its cast throws ClassCastException for other node types.
 */
package oracle.aurora.java.mop;

import oracle.aurora.ncomp.tree.LongExpression;
import oracle.aurora.ncomp.tree.Syntax;

public class SyntaxFormToClassObjectLongExpression extends SyntaxFormToClassObjectMethod
{
  public SyntaxFormToClassObjectLongExpression ()
  {
    setSpecializers(new String[] {"oracle.aurora.ncomp.tree.LongExpression"});
  }
  
  public Class run (Syntax form)
  {
    LongExpression expr = (LongExpression) form;
    
    return long.class;
  }
}
