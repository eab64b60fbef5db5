/*
 * Identifier parameter with a default, bound in the identifier map. Each use is replaced by an
 * IdentifierReifier holding the signature's initializer, and no scan is made before returning.
 */
package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.tree.Expression;

class IdentifierParameterInitialized extends BuildParameter {

	Expression
	initValue;

	IdentifierParameterInitialized(Identifier key, Expression expr, Build feature) {
		super(key, feature.getParser().getIdentifierMap());
		initValue = expr;
	}

	public Object parse(Identifier key)
			throws SyntaxError, IOException {
		return new IdentifierReifier(initValue);
	}
}
