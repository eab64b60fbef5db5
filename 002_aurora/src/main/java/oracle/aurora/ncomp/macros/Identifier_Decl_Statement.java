/*
 * Defines a statement macro that reads an identifier, an expression and a statement, and expands
 * into a local declaration of type Identifier whose initial value is Identifier.lookup applied to
 * the expression. init registers the extension in the parser's statement map under its macro name.
 * The parser then hands the macro to parse, which feeds the three parsed parts to expand.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.AddExpression;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.StringExpression;

class Identifier_Decl_Statement extends ParserExtension {
    Attributes attributes;

    public Identifier_Decl_Statement() {
    }

    public Identifier_Decl_Statement(ParserExtension parent) {
        this.init(parent);
    }

    /**
     * Keeps the owning Attributes package, then binds this instance under the given name in that
     * package parser's statement map, so the parser sends the macro to parse.
     */
    public ParserExtension init(String parserExtensionName, Attributes attributes) {
        this.attributes = attributes;
        final ParserExtensionMap statementMap =
            attributes.getParser().getStatementMap();
        init(parserExtensionName, statementMap);
        statementMap.bind(parserExtensionName,this);
        return this;
    }

    public Statement expand(Identifier fieldName,Expression val,Statement def) {
	// non-string values are converted with "" + val
	if(!(val instanceof StringExpression)) {
	    // Adding the value to a string literal makes Java string concatenation convert it, so
	    // lookup always receives a String.
	    val = new AddExpression(
		0,
		new StringExpression(0,""),
		val);
	} 
	// Builds the tree for "Identifier fieldName = Identifier.lookup(val);". For example, field
	// name x and value 7 declare x, initialized from the lookup of the text of 7.
	return new DeclarationStatement(
	    0,0,
	    new IdentifierExpression(0,Identifier.lookup("Identifier")),
	    new ExpressionStack(1).push(
		new AssignExpression(
		    0,new IdentifierExpression(0,fieldName),
		    new MethodExpression(
			0,
			new IdentifierExpression(0,Identifier.lookup("Identifier")),
			Identifier.lookup("lookup"),
			new ExpressionStack(1).push(val).toArray())))
	    .toArray());
    }
	
    public Object parse(Identifier id) throws IOException, SyntaxError {
        // Skips the macro name token, then reads the identifier, the expression and the statement
        // in that order.
        parser.scan();        
        Object expansion =
            expand(parser.parseIdentifier(),
                   parser.parseExpression(),
                   parser.parseStatement());
        return expansion;            
    }
}
// end of Identifier_Decl_Statement
