/*
 * Registers this package's dynamic methods with their dispatch tables in one pass. It adds eleven
 * expression walkers to Eval, one Object-typed entry to each of the five call tables, and six
 * value-to-Java builders to EvalValueToJavaValueBuildForm.
 */
package oracle.aurora.java.eval;

class EvalMethods {
	static void init() {
		Eval.add(new EvalEvalWalkerExpression());
		Eval.add(new EvalEvalWalkerIdentifierExpression());
		Eval.add(new EvalEvalWalkerTypeExpression());
		Eval.add(new EvalEvalWalkerConditionalExpression());
		Eval.add(new EvalEvalWalkerFieldExpression());
		Eval.add(new EvalEvalWalkerNewInstanceExpression());
		Eval.add(new EvalEvalWalkerNewArrayExpression());
		Eval.add(new EvalEvalWalkerMethodExpression());
		Eval.add(new EvalEvalWalkerBinaryExpression());
		Eval.add(new EvalEvalWalkerArrayAccessExpression());
		Eval.add(new EvalEvalWalkerCastExpression());

		CallTable0.add(new CallTable0Object());

		CallTable1.add(new CallTable1ObjectObject());

		CallTable2.add(new CallTable2ObjectObjectObject());

		CallTable3.add(new CallTable3ObjectObjectObjectObject());

		CallTable4.add(new CallTable4ObjectObjectObjectObjectObject());
	
		// Registration must happen before EvalValueToJavaValueBuildForm.make is used, because make
		// dispatches only among methods added through addMethod. The Object builder covers any
		// value; the other five each specialize on one tree literal type.
		EvalValueToJavaValueBuildForm.add(
			new EvalValueToJavaValueBuildFormObjectIdentifier());
		EvalValueToJavaValueBuildForm.add(
			new EvalValueToJavaValueBuildFormIntegerExpressionIdentifier());
		EvalValueToJavaValueBuildForm.add(
			new EvalValueToJavaValueBuildFormFloatExpressionIdentifier());
		EvalValueToJavaValueBuildForm.add(
			new EvalValueToJavaValueBuildFormDoubleExpressionIdentifier());
		EvalValueToJavaValueBuildForm.add(
			new EvalValueToJavaValueBuildFormLongExpressionIdentifier());
		EvalValueToJavaValueBuildForm.add(
			new EvalValueToJavaValueBuildFormStringExpressionIdentifier());
		
	}
}
