/*
 * Dispatch method for TypeExpression nodes that turns a primitive Type into its Java primitive
 * Class by type code. It returns null when the node has no Type, when the Type is not primitive,
 * or when the code is outside the handled set.
 */
package oracle.aurora.java.mop;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.TypeExpression;

public class SyntaxFormToClassObjectTypeExpression extends SyntaxFormToClassObjectMethod
{
  public SyntaxFormToClassObjectTypeExpression ()
  {
    setSpecializers(new String[] {"oracle.aurora.ncomp.tree.TypeExpression"});
  }
  
  public Class run (Syntax form)
  {
    TypeExpression expr = (TypeExpression) form;
    Type type = expr.getType();
    
    if (type == null)
      return null;

    if (type.isPrimitive())
      {
        // primitive type codes
        switch(type.getTypeCode())
          {
          case 0:
            return boolean.class;
          case 1:
            return byte.class;
          case 2:
            return char.class;
          case 3:
            return short.class;
          case 4:
            return int.class;
          case 5:
            return long.class;
          case 6:
            return float.class;
          case 7:
            return double.class;
          case 11:
            return void.class;
          default:
            return null;
          }
          
      }
    else
      return null;
  
  }
}
