/*
 * Expression parameter without a default. Each use in the body advances the scanner and is
 * replaced by a reifier that names the parameter itself.
 */
package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;

class ExpressionParameter extends BuildParameter {

	ExpressionParameter(Identifier key, Build feature) {
		super(key, feature.getParser().getExpressionMap());
	}

	public Object parse(Identifier key)
			throws SyntaxError, IOException {
		parser.scan();
		return new ExpressionReifier(this.key);
	}
}
