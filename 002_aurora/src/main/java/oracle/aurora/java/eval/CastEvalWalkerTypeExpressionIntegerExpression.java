/*
 * Folds a cast applied to an integer literal into a literal of the target primitive type. The
 * literal is read as an int, and the target's type code selects the Java conversion that builds
 * the new node at the same source position.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.ByteExpression;
import oracle.aurora.ncomp.tree.CharExpression;
import oracle.aurora.ncomp.tree.DoubleExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.FloatExpression;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.IntegerExpression;
import oracle.aurora.ncomp.tree.LongExpression;
import oracle.aurora.ncomp.tree.ShortExpression;
import oracle.aurora.ncomp.tree.TypeExpression;

public class CastEvalWalkerTypeExpressionIntegerExpression extends CastMethod {

  public CastEvalWalkerTypeExpressionIntegerExpression() {
    setSpecializers(new String[] {"oracle.aurora.ncomp.tree.TypeExpression",
                                  "oracle.aurora.ncomp.tree.IntegerExpression"});
  }

  public Expression perform(EvalWalker __e,Object obj,Expression exp) {
    TypeExpression type_exp = (TypeExpression) obj;
    IntegerExpression oldExp = (IntegerExpression) exp;
    Type tp = type_exp.toType(null, null);
    // The Type objects are compared by identity, so an int-to-int cast returns the original node.
    if (tp == oldExp.getType()){
      return oldExp;
    }

    int value = oldExp.intValue();
    // type codes: 1 byte, 2 char, 3 short, 4 int, 5 long, 6 float, 7 double
    switch (tp.getTypeCode()) {
    case 1:
      // Narrowing keeps only the low bits: 200 becomes -56 as a byte.
      return new ByteExpression(oldExp.getWhere(), (byte) value);
    case 2:
      // A negative value wraps to an unsigned char, so -1 becomes 65535.
      return new CharExpression(oldExp.getWhere(), (char) value);
    case 3:
      return new ShortExpression(oldExp.getWhere(), (short) value);
    case 4:
      return new IntExpression(oldExp.getWhere(), value);
    case 5:
      return new LongExpression(oldExp.getWhere(), (long) value);
    case 6:
      // The float has only a 24-bit mantissa, so 16777217 becomes 16777216.0.
      return new FloatExpression(oldExp.getWhere(), (float) value);
    case 7:
      return new DoubleExpression(oldExp.getWhere(), (double) value);
    default:
      return oldExp;
    }
  }
}
