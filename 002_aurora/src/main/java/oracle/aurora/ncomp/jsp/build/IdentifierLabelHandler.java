/*
 * Handles an identifier label parameter. After the key it parses one identifier and returns an
 * IdentifierLabel that assigns its built form to the key's name.
 */
package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.tree.IdentifierExpression;

class IdentifierLabelHandler extends IdentifierParameter {
    
	public IdentifierLabelHandler(
			Identifier key,
			Build feature,
			BuildConfiguration bindings) {
		super(key, feature);
	}

	public Object parse(Identifier key)
			throws SyntaxError, IOException {
		parser.scan();
		Identifier form = parser.parseIdentifier();
		return new IdentifierLabel(new IdentifierExpression(0, key), form);
	}
}
