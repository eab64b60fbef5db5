/*
 * Dispatch method for ByteExpression nodes. It returns byte.class without reading the node, and
 * its cast throws ClassCastException for other node types.
 */
package oracle.aurora.java.mop;

import oracle.aurora.ncomp.tree.ByteExpression;
import oracle.aurora.ncomp.tree.Syntax;

public class SyntaxFormToClassObjectByteExpression extends SyntaxFormToClassObjectMethod
{
  public SyntaxFormToClassObjectByteExpression ()
  {
    setSpecializers(new String[] {"oracle.aurora.ncomp.tree.ByteExpression"});
  }
  
  public Class run (Syntax form)
  {
    ByteExpression expr = (ByteExpression) form;
    
    return byte.class;
  }
}
