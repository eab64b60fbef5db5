package oracle.aurora.java.eval;

/**
 * Registers the methods of Unify, which brings the two operands of a binary expression to one
 * type before it is evaluated; the flag makes repeated calls no-ops.
 */
class UnifyMethods {

  static boolean initialized = false;

  static void init() {
    if (initialized) return;
    // The Expression, Expression method is the fallback that leaves the operands as they are.
    Unify.add(new UnifyEvalWalkerExpressionExpression());
    // Every mixed pair of int, long, float and double is listed except float with double and
    // double with float.
    Unify.add(new UnifyEvalWalkerIntegerExpressionIntegerExpression());
    Unify.add(new UnifyEvalWalkerIntegerExpressionLongExpression());
    Unify.add(new UnifyEvalWalkerIntegerExpressionFloatExpression());
    Unify.add(new UnifyEvalWalkerIntegerExpressionDoubleExpression());
    Unify.add(new UnifyEvalWalkerLongExpressionIntegerExpression());
    Unify.add(new UnifyEvalWalkerLongExpressionFloatExpression());
    Unify.add(new UnifyEvalWalkerLongExpressionDoubleExpression());
    Unify.add(new UnifyEvalWalkerFloatExpressionIntegerExpression());
    Unify.add(new UnifyEvalWalkerFloatExpressionLongExpression());
    Unify.add(new UnifyEvalWalkerDoubleExpressionIntegerExpression());
    Unify.add(new UnifyEvalWalkerDoubleExpressionLongExpression());
    // Two String pairs are listed first, then String with any Expression.
    Unify.add(new UnifyEvalWalkerStringExpressionStringExpression());
    Unify.add(new UnifyEvalWalkerStringExpressionCharExpression());
    Unify.add(new UnifyEvalWalkerStringExpressionExpression());
    initialized = true;
  }

}
