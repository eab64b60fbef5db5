/*
 * Handles values of type IntegerExpression by building a call that reads the named variable as an
 * int. For a name x, make returns the tree for x.intValue() with no arguments and source position
 * 0.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IntegerExpression;
import oracle.aurora.ncomp.tree.MethodExpression;

public class EvalValueToJavaValueBuildFormIntegerExpressionIdentifier extends EvalValueToJavaValueBuildFormMethod {
	
	public EvalValueToJavaValueBuildFormIntegerExpressionIdentifier() {
		setSpecializers(new String[] {"oracle.aurora.ncomp.tree.IntegerExpression"});
	}
		
	public Expression make(Object x,Identifier id) {
		// The cast throws ClassCastException if dispatch hands over anything that is not an
		// IntegerExpression.
		IntegerExpression	val = (IntegerExpression)x;

		return new MethodExpression(
			0,
			new IdentifierExpression(0,id),
			Identifier.lookup("intValue"),
			new ExpressionStack(0).toArray());
	}
}
