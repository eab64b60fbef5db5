/*
 * Expression parameter with a default. Each use in the body advances the scanner and is replaced
 * by a reifier holding the signature's initializer expression instead of the parameter's name.
 */
package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.tree.Expression;

class ExpressionParameterInitialized extends BuildParameter {

	Expression
	initValue;

	ExpressionParameterInitialized(Identifier key, Expression expr, Build feature) {
		super(key, feature.getParser().getExpressionMap());
		initValue = expr;
	}

	public Object parse(Identifier key)
			throws SyntaxError, IOException {
		parser.scan();
		return new ExpressionReifier(initValue);
	}
}
