/*
 * Handles a label parameter in expression position. After the key it parses one expression and
 * returns an ExpressionLabel that assigns that expression's built form to the key's name.
 */
package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;

class ExpressionLabelHandler extends ExpressionParameter {
    
	public ExpressionLabelHandler(
			Identifier key,
			Build feature,
			BuildConfiguration bindings) {
		super(key, feature);
	}

	public Object parse(Identifier key)
			throws SyntaxError, IOException {
		parser.scan();
		Expression form = parser.parseExpression();
		return new ExpressionLabel(new IdentifierExpression(0, key), form);
	}
}
