/*
 * Dispatch method chosen for FloatExpression nodes. It reports float.class without reading the
 * node, and its cast fails with ClassCastException for other node types.
 */
package oracle.aurora.java.mop;

import oracle.aurora.ncomp.tree.FloatExpression;
import oracle.aurora.ncomp.tree.Syntax;

public class SyntaxFormToClassObjectFloatExpression extends SyntaxFormToClassObjectMethod
{
  public SyntaxFormToClassObjectFloatExpression ()
  {
    setSpecializers(new String[] {"oracle.aurora.ncomp.tree.FloatExpression"});
  }
  
  public Class run (Syntax form)
  {
    FloatExpression expr = (FloatExpression) form;
    
    return float.class;
  }
}
