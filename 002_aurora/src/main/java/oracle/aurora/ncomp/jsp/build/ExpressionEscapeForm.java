/*
 * Lets a template body embed a literal expression. The parameters are unbound while the escaped
 * expression is parsed, so names inside it are read without the template's substitutions, and the
 * result is wrapped in an ExpressionReifier.
 */
package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.tree.Expression;

class ExpressionEscapeForm extends ExpressionParameter {
    
	private BuildConfiguration
			bindings;

	public ExpressionEscapeForm(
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
		return new ExpressionReifier(expr);
	}
}
