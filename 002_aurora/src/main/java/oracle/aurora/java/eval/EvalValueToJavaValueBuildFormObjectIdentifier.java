/*
 * Serves as the builder for any java.lang.Object value. It makes no conversion call and returns a
 * bare reference to the named variable at source position 0.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;

public class EvalValueToJavaValueBuildFormObjectIdentifier extends EvalValueToJavaValueBuildFormMethod {
	
	public EvalValueToJavaValueBuildFormObjectIdentifier() {
		setSpecializers(new String[] {"java.lang.Object"});
	}
		
	public Expression make(Object x,Identifier id) {
		Object	val = x;

		// The value is ignored; only the name shapes the result.
		return new IdentifierExpression(0,id);
	}
}
