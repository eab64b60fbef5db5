/*
 * Identifier counterpart of the escape forms. The parameters are unbound while the expression
 * between the escape tokens is parsed and rebound afterwards, and the expression is carried in an
 * IdentifierReifier.
 */
package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.tree.Expression;

class IdentifierEscapeForm extends IdentifierParameter {
    
    private BuildConfiguration 
	bindings;

    public IdentifierEscapeForm(Identifier key, 
				Build feature, 
				BuildConfiguration bindings) {
	super(key, feature);
	this.bindings = bindings;
    }

    public Object parse(Identifier key)
	throws SyntaxError, IOException 
    {
	parser.scan();
	bindings.unbindParameterReifiers();
	// escape opening and closing tokens
	parser.consumeToken(140);
	Expression expr = parser.parseExpression();
	bindings.bindParameterReifiers();
	parser.checkToken(141);
	return new IdentifierReifier(expr);
    }
}
