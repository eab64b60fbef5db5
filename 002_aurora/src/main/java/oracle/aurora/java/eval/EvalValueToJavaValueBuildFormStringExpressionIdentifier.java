/*
 * Handles values of type StringExpression by building a call that reads the named variable through
 * getString. For a name x, make returns the tree for x.getString() with no arguments and source
 * position 0.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.StringExpression;

public class EvalValueToJavaValueBuildFormStringExpressionIdentifier extends EvalValueToJavaValueBuildFormMethod {
	
	public EvalValueToJavaValueBuildFormStringExpressionIdentifier() {
		setSpecializers(new String[] {"oracle.aurora.ncomp.tree.StringExpression"});
	}
		
	public Expression make(Object x,Identifier id) {
		// The cast throws ClassCastException if dispatch hands over anything that is not a
		// StringExpression.
		StringExpression	val = (StringExpression)x;

		return new MethodExpression(
			0,
			new IdentifierExpression(0,id),
			Identifier.lookup("getString"),
			new ExpressionStack(0).toArray());
	}
}
