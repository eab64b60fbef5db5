/*
 * Handles values of type FloatExpression by building a call that reads the named variable as a
 * float. For a name x, make returns the tree for x.floatValue() with no arguments and source
 * position 0.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.FloatExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;

public class EvalValueToJavaValueBuildFormFloatExpressionIdentifier extends EvalValueToJavaValueBuildFormMethod {
	
	public EvalValueToJavaValueBuildFormFloatExpressionIdentifier() {
		setSpecializers(new String[] {"oracle.aurora.ncomp.tree.FloatExpression"});
	}
		
	public Expression make(Object x,Identifier id) {
		// The cast throws ClassCastException if dispatch hands over anything that is not a
		// FloatExpression.
		FloatExpression	val = (FloatExpression)x;

		return new MethodExpression(
			0,
			new IdentifierExpression(0,id),
			Identifier.lookup("floatValue"),
			new ExpressionStack(0).toArray());
	}
}
