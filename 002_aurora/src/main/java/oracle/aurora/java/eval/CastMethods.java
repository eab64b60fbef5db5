/*
 * Registers the six cast methods, from the generic object fallback to the numeric literal folders,
 * with Cast through its add method.
 */
package oracle.aurora.java.eval;

class CastMethods {

  static void init() {
    Cast.add(new CastEvalWalkerObjectExpression());
    Cast.add(new CastEvalWalkerExpressionObjectExpression());
    Cast.add(new CastEvalWalkerTypeExpressionIntegerExpression());
    Cast.add(new CastEvalWalkerTypeExpressionLongExpression());
    Cast.add(new CastEvalWalkerTypeExpressionFloatExpression());
    Cast.add(new CastEvalWalkerTypeExpressionDoubleExpression());
  }

}
