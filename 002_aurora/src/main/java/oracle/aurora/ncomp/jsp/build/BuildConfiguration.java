/*
 * Holds one template signature and turns each of its parameters into a parser extension that
 * stands in for that parameter while the template body is parsed. bindParameterReifiers builds the
 * extensions on its first call and rebinds them on later calls. unbindParameterReifiers removes
 * them again, so the two are called in pairs around any parsing that should see the parameters.
 * bindParameter picks the extension class from the declared parameter type, and a static registry
 * covers types that are not built in.
 */
package oracle.aurora.ncomp.jsp.build;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;

public class BuildConfiguration implements Constants {

    private SyntaxFormSignature
	signature = null;

    public void setSignature (SyntaxFormSignature sig) {
	this.signature = sig;
    }

    public SyntaxFormSignature getSignature () {
	return this.signature;
    }

    private Syntax
	source = null;

    public void setSource (Syntax s) {
	this.source = s;
    }

    public Syntax getSource () {
	return this.source;
    }

    /**
     * The signature supplies the parallel parameter, type and initializer lists, and the Build
     * gives the parser whose maps the extensions join.
     */
    BuildConfiguration(SyntaxFormSignature sig, Build f) {
	this.signature = sig;
	this.feature = f;
    }

    private Build feature;
    /**
     * Null until the first bind call, and bindingsCount stays 0 until then, so an earlier unbind
     * call does nothing.
     */
    private ParserExtension[] bindings;
    private int bindingsCount;

    /**
     * The first call needs no separate bind step because each BuildParameter binds itself when it
     * is constructed.
     */
    public void bindParameterReifiers() {
	if (bindings == null) {
	    createBindParameterReifiers();
	} else {
	    for (int i = 0; i < bindingsCount; i++) {
		bindings[i].bind();
	    }
	}
    }

    public void createBindParameterReifiers() {
	// The parameter, type and initializer lists are read in parallel by index, so the types and
	// initializers need an entry for every parameter; a null initializer selects the variant
	// without a default.
	bindingsCount = signature.getParameters().size();
	bindings = new ParserExtension[bindingsCount];
	for (int i = 0; i < bindingsCount; i++) {
	    Identifier parameter = (Identifier)signature.getParameters().elementAt(i);
	    Identifier type      = (Identifier)signature.getTypes().elementAt(i);
	    Expression initial = (Expression)signature.getInitializers().elementAt(i);
	    bindings[i] = (ParserExtension)bindParameter(parameter, type, initial);
	}
    }

    public void unbindParameterReifiers() {
	for (int i = 0; i < bindingsCount; i++) {
	    bindings[i].unbind();
	}
    }

    /**
     * Shared by every configuration, created by the first putParameterClass and keyed by the type
     * Identifier.
     */
    private static Hashtable parameterClasses = null;

    public static void putParameterClass(Identifier type, Class clazz) {
	if (parameterClasses == null) {
	    parameterClasses = new Hashtable();
	}
	parameterClasses.put(type, clazz);
    }

    public static Class getParameterClass(Identifier type) {
	if (parameterClasses == null) {
	    return null;
	} else {
	    return (Class) parameterClasses.get(type);
	}
    }

    /**
     * Types are compared by reference, so type must be the very Identifier object held by the
     * SyntaxFormSignature constant or returned by Identifier.lookup for the name. For example, a
     * parameter typed typeNameExpression that has an initializer becomes an
     * ExpressionParameterInitialized bound in the expression map.
     */
    public ParserExtension bindParameter(Identifier parameter, Identifier type, Expression initial) {
	if (type == SyntaxFormSignature.typeNameIdentifier) {
	    if (initial != null) {
		return new IdentifierParameterInitialized(parameter,
							  initial, feature);
	    } else {
		return new IdentifierParameter(parameter, feature);
	    }
	} else if (type == SyntaxFormSignature.typeNameType) {
	    if (initial != null) {
		return new TypeParameterInitialized(parameter,
						    initial, feature);
	    } else {
		return new TypeParameter(parameter, feature);
	    }
	} else if (type == SyntaxFormSignature.typeNameExpression) {
	    if (initial != null) {
		return new ExpressionParameterInitialized(parameter,
							  initial, feature);
	    } else {
		return new ExpressionParameter(parameter, feature);
	    }
	} else if (type == SyntaxFormSignature.typeNameStatement) {
	    if (initial != null) {
		return new StatementParameterInitialized(parameter,
							 initial, feature);
	    } else {
		return new StatementParameter(parameter, feature);
	    }
	} else if (type == SyntaxFormSignature.typeNameField) {
	    if (initial != null) {
		return new FieldParameterInitialized(parameter,
						     initial, feature);
	    } else {
		return new FieldParameter(parameter, feature);
	    }
	} else if (type == SyntaxFormSignature.typeNameTopLevel) {
	    if (initial != null) {
		return new TopLevelParameterInitialized(parameter,
							initial, feature);
	    } else {
		return new TopLevelParameter(parameter, feature);
	    }
	} else if (type == Identifier.lookup("IdentifierEscape")) {
	    return new IdentifierEscapeForm(parameter, feature, this);
	} else if (type == Identifier.lookup("TypeEscape")) {
	    return new TypeEscapeForm(parameter, feature, this);
	} else if (type == Identifier.lookup("ExpressionEscape")) {
	    return new ExpressionEscapeForm(parameter, feature, this);
	} else if (type == Identifier.lookup("StatementEscape")) {
	    return new StatementEscapeForm(parameter, feature, this);
	} else if (type == Identifier.lookup("FieldEscape")) {
	    return new FieldEscapeForm(parameter, feature, this);
	} else if (type == Identifier.lookup("TopLevelEscape")) {
	    return new TopLevelEscapeForm(parameter, feature, this);
	} else if (type == Identifier.lookup("IdentifierLabel")) {
	    return new IdentifierLabelHandler(parameter, feature, this);
	} else if (type == Identifier.lookup("TypeLabel")) {
	    return new TypeLabelHandler(parameter, feature, this);
	} else if (type == Identifier.lookup("ExpressionLabel")) {
	    return new ExpressionLabelHandler(parameter, feature, this);
	} else if (type == Identifier.lookup("StatementLabel")) {
	    return new StatementLabelHandler(parameter, feature, this);
	} else if (type == Identifier.lookup("FieldLabel")) {
	    return new FieldLabelHandler(parameter, feature, this);
	} else if (type == Identifier.lookup("TopLevelLabel")) {
	    return new TopLevelLabelHandler(parameter, feature, this);
	} else {
	    // Any other type is looked up in the static registry. The class needs a no-argument
	    // constructor and is initialised against the top-level map. If instantiation or init
	    // fails, both messages are printed and null is returned.
	    Class clazz = getParameterClass(type);
	    if (clazz != null) {
		try {
		    ParserExtension pe 
			= ((ParserExtension) clazz.newInstance())
			.init(parameter,
			      feature.getParser().getTopLevelMap());
		    return (ParserExtension) pe;
		} catch (Exception e) {
		    System.out.println("Build: can not instantiate " + clazz);
		}
	    }
	    System.out.println("Build: bad parameter type: "
			       + type.toString());
	    return null;
	}
    }
}
