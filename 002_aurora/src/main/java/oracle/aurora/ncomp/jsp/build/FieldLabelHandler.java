/*
 * Handles a field label parameter. After the key it parses one field definition and returns a
 * FieldLabel that assigns that field's built form to the key's name.
 */
package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.tree.IdentifierExpression;

class FieldLabelHandler extends FieldParameter {
    
	public FieldLabelHandler(
			Identifier key,
			Build feature,
			BuildConfiguration bindings) {
		super(key, feature);
	}

	public Object parse(Identifier key)
			throws SyntaxError, IOException {
		parser.scan();
		FieldDefinition field = parser.parseField();
		return new FieldLabel(new IdentifierExpression(0, key), field);
	}
}
