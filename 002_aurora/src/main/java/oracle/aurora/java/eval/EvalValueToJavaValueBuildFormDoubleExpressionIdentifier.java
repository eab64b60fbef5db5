/*
 * Handles values of type DoubleExpression by building a call that reads the named variable as a
 * double. For a name x, make returns the tree for x.doubleValue() with no arguments and source
 * position 0.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.DoubleExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;

public class EvalValueToJavaValueBuildFormDoubleExpressionIdentifier extends EvalValueToJavaValueBuildFormMethod {
	
	public EvalValueToJavaValueBuildFormDoubleExpressionIdentifier() {
		setSpecializers(new String[] {"oracle.aurora.ncomp.tree.DoubleExpression"});
	}
		
	public Expression make(Object x,Identifier id) {
		// The cast throws ClassCastException if dispatch hands over anything that is not a
		// DoubleExpression.
		DoubleExpression	val = (DoubleExpression)x;

		return new MethodExpression(
			0,
			new IdentifierExpression(0,id),
			Identifier.lookup("doubleValue"),
			new ExpressionStack(0).toArray());
	}
}
