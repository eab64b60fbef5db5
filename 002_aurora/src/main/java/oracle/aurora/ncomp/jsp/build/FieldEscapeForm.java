/*
 * Field counterpart of the expression escape. The parameters are unbound while an expression
 * between the escape tokens is parsed and rebound afterwards, and the expression is carried in a
 * FieldReifier.
 */
package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.tree.Expression;

class FieldEscapeForm extends FieldParameter {
    
	private BuildConfiguration
			bindings;

	public FieldEscapeForm(
			Identifier key,
			Build feature,
			BuildConfiguration bindings) {
		super(key, feature);
		this.bindings = bindings;
	}

	public Object parse(Identifier key)
			throws SyntaxError, IOException {
		parser.scan();
		bindings.unbindParameterReifiers();
		// escape opening and closing tokens
		parser.consumeToken(140);
		Expression expr = parser.parseExpression();
		bindings.bindParameterReifiers();
		parser.consumeToken(141);
		return new FieldReifier(expr);
	}
}
