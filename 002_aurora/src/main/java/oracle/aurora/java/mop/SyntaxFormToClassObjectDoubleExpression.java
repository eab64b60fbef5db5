/*
 * Dispatch method chosen for DoubleExpression nodes. It reports double.class without reading the
 * node, and its cast fails with ClassCastException for other node types.
 */
package oracle.aurora.java.mop;

import oracle.aurora.ncomp.tree.DoubleExpression;
import oracle.aurora.ncomp.tree.Syntax;

public class SyntaxFormToClassObjectDoubleExpression extends SyntaxFormToClassObjectMethod
{
  public SyntaxFormToClassObjectDoubleExpression ()
  {
    setSpecializers(new String[] {"oracle.aurora.ncomp.tree.DoubleExpression"});
  }
  
  public Class run (Syntax form)
  {
    DoubleExpression expr = (DoubleExpression) form;
    
    return double.class;
  }
}
