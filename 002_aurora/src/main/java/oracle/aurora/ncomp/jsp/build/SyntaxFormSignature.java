package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;
import java.util.Stack;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.RebindingBatchParser;
import oracle.aurora.ncomp.tree.Expression;

/**
 * Class for holding the signature (return type, name, parameters) of a syntax definition.
 */
public class SyntaxFormSignature implements Constants
{
    // Symbols for the standard syntax forms
    public static Identifier typeNameIdentifier	 = Identifier.lookup("Identifier");
    public static Identifier typeNameExpression	 = Identifier.lookup("Expression");
    public static Identifier typeNameStatement	 = Identifier.lookup("Statement");
    public static Identifier typeNameType	 = Identifier.lookup("Type");
    public static Identifier typeNameField	 = Identifier.lookup("Field");
    public static Identifier typeNameSourceField = Identifier.lookup("SourceField");
    public static Identifier typeNameTopLevel	 = Identifier.lookup("TopLevel");

    RebindingBatchParser              parser;
    private String                    documentation;
    private Identifier                name;
    private Identifier                returnTypeName;
    private Stack                     types;
    private Stack                     parameters;
    private Stack                     initializers;


    /**
     * Predicate to determine whether an identifier is the name of
     * a standard syntax form (one of the typeNameXXX symbols above).
     *
     */
    public static boolean isStandardTypeName(Identifier typeName) {
	// Identifiers are compared by reference, which depends on Identifier.lookup interning them.
	// typeNameSourceField is not part of this set.
	return ((typeName == typeNameIdentifier)	||
		(typeName == typeNameExpression)	||
		(typeName == typeNameStatement)		||
		(typeName == typeNameType)		||
		(typeName == typeNameField)		||
		(typeName == typeNameTopLevel));
    }

    /**
     * Set the documentation associated with this syntax
     *
     * @param documentation A string containing the documentation
     */
    public void setDocumentation(String documentation)
    {
	this.documentation = documentation;
    }

    public String getDocumentation()
    {
	return documentation;
    }

    /**
     * Set the name of the syntax.
     *
     * @param name Identifier naming the syntax.
     */
    public void setName(Identifier name)
    {
        this.name = name;
    }

    /**
     * Get the name of the syntax
     *
     * @return Symbol naming the syntax
     */
    public Identifier getName()
    {
        return name;
    }

    /**
     * Set the return type of the syntax.
     *
     * @param returnTypeName Symbol naming the return type.
     * @return The argument
     */
    public Identifier setReturnTypeName(Identifier returnTypeName) {
        this.returnTypeName = returnTypeName;
	return returnTypeName;
    }

    /**
     * Provide the return type of the syntax.
     *
     * @return Symbol naming the return type.
     */
    public Identifier getReturnTypeName() {
        return returnTypeName;
    }


    /**
     * Change the stack of types to a different
     * one.  Used during parsing.
     *
     * @param newTypes A stack of types, presumably non-empty
     * @return The new stack
     */
    public Stack setTypes(Stack newTypes) {
	this.types = newTypes;
	return	newTypes;
    }

    /**
     * Return a stack of the parameter types
     * of this syntax.
     *
     * @return Stack of types
     */
    public Stack getTypes()
    {
        return this.types;
    }

    /**
     * Change the stack of formal parameters to a different
     * one.  Used during parsing.
     *
     * @param newParams A stack of Identifiers, presumably non-empty
     * @return The new stack
     */
    public Stack setParameters(Stack newParams) {
	this.parameters = newParams;
	return newParams;
    }

    /**
     * Return a stack of the formal parameters
     * of this syntax.
     *
     * @return Stack of Identifiers
     */
    public Stack getParameters()
    {
        return this.parameters;
    }


    /**
     * Set the initializers for the expansion types.
     *
     * @param initializers A Stack of Expressions (or null pointers)
     */
    public void setInitializers(Stack initializers){
        this.initializers = initializers;
    }

    /**
     * Get the initializers for the expansion types. Each stack
     * element will be an Expression or a null pointer.
     *
     * @return A Stack of  Expressions (or null pointers)
     */
    public Stack getInitializers(){
        return this.initializers;
    }


    /**
     *
     * Constructor.  Passes the constructing parser off for
     * use in the parse() method.
     *
     */
    public SyntaxFormSignature(RebindingBatchParser parser) {
        this.parser = parser;
    }

    /**
     *
     * Advances the parser by one token.
     *
     */
    public void scan()  throws SyntaxError, IOException
    {
        parser.scan();
    }



    /**
     *
     * Parse all of a signature: return-type id parameter-list
     *
     * @throws SyntaxError, IOException
     */
    public SyntaxFormSignature parse() throws SyntaxError, IOException
    {
	// The doc comment has to be captured before any further parsing, because later tokens may
	// replace it.
	setDocumentation( parser.getLastFieldDocComment() );
        // The order is fixed: the return type comes first, then the name, then the parameter list.
        returnTypeName = parser.parseIdentifier();
        name	       = parser.parseIdentifier();
        parseParameterList();
	// This moves past the close paren, which parseParameterList leaves as the current token.
	scan();
	return this;
    }

    /**
     * Class method.
     * Simply calls the Constructor, and then parse() on that object.
     *
     * @param parser The parser to read from
     * @return SyntaxFormSignature object representing the parsed input
     * @throws SyntaxError, IOException
     */
    public static SyntaxFormSignature parse(RebindingBatchParser parser)
        throws SyntaxError, IOException
    {
        return (new SyntaxFormSignature(parser)).parse();
    }


    /**
     * Parse an anonymous formal specification.  Does not perform the final scan to advance
     * the parser beyond the (ending close paren of the formal group)
     * @throws SyntaxError, IOException
     */
    public void parseAnonymousSpecificationDoNotEagerlyScanCloseParen()
	throws SyntaxError, IOException
    {
        // This does the same as parse() but without a name or documentation, and it leaves the
        // close paren unconsumed.
        returnTypeName = parser.parseIdentifier();
        parseParameterList();
    }


    /**
     * Find a Type that's currently visible to the parser.
     */
    public Type findType(Identifier name) {
        return parser.findType(name);
    }


    /**
     * The token stream is pointing at the start of a parameter list.
     * Parse the list into the types, parameters and initializers stacks.
     * The closing parenthesis is left as the current token.
     */
    public void parseParameterList() throws SyntaxError, IOException {
        // Token 140 opens the list and 141 closes it. Token 0 separates entries here, but these
        // readings come only from their use in this method.
        if (parser.currentToken() == 140) {
            parser.scan();
            // The stacks are replaced only when a list is present, and an empty "()" leaves all
            // three empty.
            types = new Stack();
            parameters = new Stack();
            initializers = new Stack();
            if (parser.currentToken() != 141) {
                // Each entry is parsed as type, name, then optional initializer, so all three
                // stacks keep the same depth and share an index.
                types.push(parser.parseIdentifier());
                parameters.push(parser.parseIdentifier());
                parseOptionalInitializer();
                while (parser.currentToken() == 0) {
                    parser.scan();
                    types.push(parser.parseIdentifier());
                    parameters.push(parser.parseIdentifier());
                    parseOptionalInitializer();
                }
            }
            return;
        }
        // Any token other than the opening one ends parsing with an Error, not with a SyntaxError.
        throw new Error("bad template parameter list");
    }

    /* Parses "=[Expression]" if it's there.
     */
    protected void parseOptionalInitializer() throws SyntaxError, IOException {
        Expression initValue = null;
        // Token 1 introduces a default value. When it is absent, null is pushed so that
        // initializers stays aligned with parameters.
        if (parser.currentToken() == 1) {
            parser.scan();
            initValue = parser.parseExpression();
        }
        initializers.push(initValue);
    }

}
