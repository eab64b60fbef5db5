/*
 * Folds a cast applied to a float literal into a new literal of the target primitive type. The
 * Type object is compared first, and then its type code selects the conversion.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.ByteExpression;
import oracle.aurora.ncomp.tree.CharExpression;
import oracle.aurora.ncomp.tree.DoubleExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.FloatExpression;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.LongExpression;
import oracle.aurora.ncomp.tree.ShortExpression;
import oracle.aurora.ncomp.tree.TypeExpression;

public class CastEvalWalkerTypeExpressionFloatExpression extends CastMethod {

  public CastEvalWalkerTypeExpressionFloatExpression() {
    setSpecializers(new String[] {"oracle.aurora.ncomp.tree.TypeExpression",
                                  "oracle.aurora.ncomp.tree.FloatExpression"});
  }

  public Expression perform(EvalWalker __e,Object obj,Expression exp) {
    TypeExpression type_exp = (TypeExpression) obj;
    FloatExpression oldExp = (FloatExpression) exp;
    Type tp = type_exp.toType(null, null);
    if (tp == oldExp.getType()){
      return oldExp;
    }
    // The stored value must be a Float, or this cast throws ClassCastException.
    float value = ((Float) oldExp.getValue()).floatValue();
    // type codes: 1 byte, 2 char, 3 short, 4 int, 5 long, 6 float, 7 double
    switch (tp.getTypeCode()) {
    case 1:
      return new ByteExpression(oldExp.getWhere(), (byte) value);
    case 2:
      // A float becomes a char through int, so 65.5f truncates to 65, the character A.
      return new CharExpression(oldExp.getWhere(), (char) value);
    case 3:
      return new ShortExpression(oldExp.getWhere(), (short) value);
    case 4:
      return new IntExpression(oldExp.getWhere(), (int) value);
    case 5:
      return new LongExpression(oldExp.getWhere(), (long) value);
    case 6:
      return new FloatExpression(oldExp.getWhere(), value); 
    case 7:
      // Widening is exact but shows the float's binary value: 0.1f becomes 0.10000000149011612.
      return new DoubleExpression(oldExp.getWhere(), value);
    // Any other type code returns the literal unchanged.
    default:
      return oldExp;
    }
  }
}
