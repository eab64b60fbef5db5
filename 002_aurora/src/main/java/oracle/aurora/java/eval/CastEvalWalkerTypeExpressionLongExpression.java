/*
 * Folds a cast applied to a long literal into a literal of the target primitive type, chosen by
 * the target's type code. The new node keeps the old node's position.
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

public class CastEvalWalkerTypeExpressionLongExpression extends CastMethod {

  public CastEvalWalkerTypeExpressionLongExpression() {
    setSpecializers(new String[] {"oracle.aurora.ncomp.tree.TypeExpression",
                                  "oracle.aurora.ncomp.tree.LongExpression"});
  }

  public Expression perform(EvalWalker __e,Object obj,Expression exp) {
    TypeExpression type_exp = (TypeExpression) obj;
    LongExpression oldExp = (LongExpression) exp;
    Type tp = type_exp.toType(null, null);
    // A cast to the same Type object returns the original node untouched.
    if (tp == oldExp.getType()){
      return oldExp;
    }
    long value = oldExp.longValue();
    // type codes: 1 byte, 2 char, 3 short, 4 int, 5 long, 6 float, 7 double
    switch (tp.getTypeCode()) {
    case 1:
      return new ByteExpression(oldExp.getWhere(), (byte) value);
    case 2:
      return new CharExpression(oldExp.getWhere(), (char) value);
    case 3:
      return new ShortExpression(oldExp.getWhere(), (short) value);
    case 4:
      // The cast keeps the low 32 bits, so 4294967297L becomes 1.
      return new IntExpression(oldExp.getWhere(), (int) value);
    case 5:
      return new LongExpression(oldExp.getWhere(), value);
    case 6:
      return new FloatExpression(oldExp.getWhere(), (float) value);
    case 7:
      // A double holds 53 significant bits, so 9007199254740993L rounds to 9007199254740992.0.
      return new DoubleExpression(oldExp.getWhere(), (double) value);
    // Any other type code leaves the expression unchanged.
    default:
      return oldExp;
    }
  }
}
