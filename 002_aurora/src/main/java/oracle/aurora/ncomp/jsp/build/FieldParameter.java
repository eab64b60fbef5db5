/*
 * Field parameter without a default, bound in the field map. Each use advances the scanner and is
 * replaced by a FieldReifier naming the parameter.
 */
package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;

class FieldParameter extends BuildParameter {

	FieldParameter(Identifier key, Build feature) {
		super(key, feature.getParser().getFieldMap());
	}

	public Object parse(Identifier key)
			throws SyntaxError, IOException {
		parser.scan();
		return new FieldReifier(this.key);
	}
}
