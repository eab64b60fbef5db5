/*
 * Field parameter with a default, bound in the field map. Each use advances the scanner and is
 * replaced by a FieldReifier holding the signature's initializer expression.
 */
package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.tree.Expression;

class FieldParameterInitialized extends BuildParameter {

	Expression
	initValue;

	FieldParameterInitialized(Identifier key, Expression expr, Build feature) {
		super(key, feature.getParser().getFieldMap());
		initValue = expr;
	}

	public Object parse(Identifier key)
			throws SyntaxError, IOException {
		parser.scan();
		return new FieldReifier(initValue);
	}
}
