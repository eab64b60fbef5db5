/*
 * Identifier parameter without a default, bound in the identifier map. Each use is replaced by an
 * IdentifierReifier naming the parameter, and no scan is made before returning.
 */
package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;

class IdentifierParameter extends BuildParameter {

	IdentifierParameter(Identifier key, Build feature) {
		super(key, feature.getParser().getIdentifierMap());
	}

	public Object parse(Identifier key)
			throws SyntaxError, IOException {
		return new IdentifierReifier(this.key);
	}
}
