/*
 * Handles values of type LongExpression by building a call that reads the named variable as a
 * long. For a name x, make returns the tree for x.longValue() with no arguments and source
 * position 0.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.LongExpression;
import oracle.aurora.ncomp.tree.MethodExpression;

public class EvalValueToJavaValueBuildFormLongExpressionIdentifier extends EvalValueToJavaValueBuildFormMethod {
	
	public EvalValueToJavaValueBuildFormLongExpressionIdentifier() {
		setSpecializers(new String[] {"oracle.aurora.ncomp.tree.LongExpression"});
	}
		
	public Expression make(Object x,Identifier id) {
		// The cast throws ClassCastException if dispatch hands over anything that is not a
		// LongExpression.
		LongExpression	val = (LongExpression)x;

		return new MethodExpression(
			0,
			new IdentifierExpression(0,id),
			Identifier.lookup("longValue"),
			new ExpressionStack(0).toArray());
	}
}
