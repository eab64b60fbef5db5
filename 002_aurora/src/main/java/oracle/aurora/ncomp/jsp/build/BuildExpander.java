/*
 * Expands one occurrence of the build form. It reads an anonymous signature, parses the body with
 * the signature's parameters bound, and passes the parsed tree to Syntax.make. A new instance is
 * made for each occurrence, so spec and config belong to that occurrence alone.
 */
package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.TopLevel;

class BuildExpander extends ParserExtension {
    private Build                  feature;
    private SyntaxFormSignature    spec;
    private BuildConfiguration     config;

    public SyntaxFormSignature setSpec(SyntaxFormSignature s) {
	return spec = s;
    }

    public SyntaxFormSignature getSpec() {
	return spec;
    }

    public BuildConfiguration setConfig(BuildConfiguration c) {
	return config = c;
    }

    public BuildConfiguration getConfig() {
	return config;
    }

    public ParserExtension init(Identifier key, Build build) {
	init(key, build.getParser().getExpressionMap());
	this.feature = build;
	return this;
    }

    public Object parse(Identifier key) 
	throws SyntaxError, IOException
    {
	if (key != null) {
	    parser.scan();
	}

	spec = new SyntaxFormSignature(parser);
	spec.parseAnonymousSpecificationDoNotEagerlyScanCloseParen();

	config = new BuildConfiguration(spec, feature);

	return expand(parseDefinitionWithLocalBindings());
    }

    public Object parseDefinitionWithLocalBindings()
	throws SyntaxError, IOException
    {
	// The scan comes after binding, so the step past the end of the signature is taken with the
	// parameter extensions in place. Unbinding afterwards restores any bindings they shadowed.
	config.bindParameterReifiers();
	parser.scan();
	Object def = parseDefinition();
	config.unbindParameterReifiers();
	return def;
    }

    public Object parseDefinition()
	throws SyntaxError, IOException {

	// The signature's return type decides which parser entry point reads the body; an unknown type
	// prints a message and yields null.
	Identifier returnTypeName = spec.getReturnTypeName();
	
	if (returnTypeName == SyntaxFormSignature.typeNameExpression) {
	    return parser.parseExpression();
	} else if (returnTypeName == SyntaxFormSignature.typeNameType) {
	    return parser.parseType();
	} else if (returnTypeName == SyntaxFormSignature.typeNameStatement) {
	    return parser.parseStatement();
	} else if (returnTypeName == SyntaxFormSignature.typeNameField) {
	    return parser.parseField();
	} else if (returnTypeName == SyntaxFormSignature.typeNameTopLevel) {
	    // Complete-class building is switched off while the body is parsed, and the caller's
	    // setting is restored afterwards.
	    boolean buildCompleteClass = parser.buildCompleteClass();
	    parser.buildCompleteClass(false);
	    TopLevel tl = parser.parseTopLevel();
	    parser.buildCompleteClass(buildCompleteClass);
	    return tl;
	} else { 
	    System.out.println("Build: bad return type:"
			       + returnTypeName.toString());
	    return null;
	}
    }

    /**
     * The value is cast to Syntax, so every definition returned above must be a Syntax tree.
     */
    public Object expand(Object value) {
	return Syntax.make((Syntax) value);
    }
}
