/*
 * Folds a cast applied to a double literal into a new literal of the target primitive type. The
 * target Type comes from the TypeExpression, and its type code picks the Java cast to apply.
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

public class CastEvalWalkerTypeExpressionDoubleExpression extends CastMethod {

  public CastEvalWalkerTypeExpressionDoubleExpression() {
    setSpecializers(new String[] {"oracle.aurora.ncomp.tree.TypeExpression","oracle.aurora.ncomp.tree.DoubleExpression"});
  }

  public Expression perform(EvalWalker __e,Object obj,Expression exp) {
    TypeExpression type_exp = (TypeExpression) obj;
    DoubleExpression oldExp = (DoubleExpression) exp;
    Type tp = type_exp.toType(null, null);
    // The types are compared by identity, so a cast to the literal's own type returns the same
    // node without building a copy.
    if (tp == oldExp.getType()){
      return oldExp;
    }

    // Each case uses Java's own narrowing; for example, (byte) of 300.0 goes through int 300 and
    // keeps the low eight bits, giving 44, and (int) of 3.9 gives 3.
    double value = oldExp.doubleValue();
    // type codes: 1 byte, 2 char, 3 short, 4 int, 5 long, 6 float, 7 double
    switch (tp.getTypeCode()) {
    case 1:
      return new ByteExpression(oldExp.getWhere(), (byte) value);
    case 2:
      return new CharExpression(oldExp.getWhere(), (char) value);
    case 3:
      return new ShortExpression(oldExp.getWhere(), (short) value);
    case 4:
      return new IntExpression(oldExp.getWhere(), (int) value);
    case 5:
      return new LongExpression(oldExp.getWhere(), (long) value);
    case 6:
      return new FloatExpression(oldExp.getWhere(), (float) value);
    case 7:
      return new DoubleExpression(oldExp.getWhere(), value); 
    // Codes outside 1 to 7 leave the expression uncast.
    default:
      return oldExp;
    }
  }
}
