/*
 * Dispatch method chosen for ShortExpression nodes. It reports short.class without reading the
 * node, and its cast fails with ClassCastException for other node types.
 */
package oracle.aurora.java.mop;

import oracle.aurora.ncomp.tree.ShortExpression;
import oracle.aurora.ncomp.tree.Syntax;

public class SyntaxFormToClassObjectShortExpression extends SyntaxFormToClassObjectMethod
{
  public SyntaxFormToClassObjectShortExpression ()
  {
    setSpecializers(new String[] {"oracle.aurora.ncomp.tree.ShortExpression"});
  }
  
  public Class run (Syntax form)
  {
    ShortExpression expr = (ShortExpression) form;
    
    return short.class;
  }
}
