/*
 * Walks every method body of a class with a SubstituteIdentifierLookupString walker whose mutator
 * is given this object. The strings recorded through substituteByStaticConstant then become
 * private static final Identifier fields, each initialized with Identifier.lookup on its string.
 * init must run first, because it builds the walker. run clears the string-to-name table, walks
 * the bodies, then adds the fields.
 */
package oracle.aurora.ncomp.jasper;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.walkers.SubstituteIdentifierLookupString;

public class IdentifierLookupGathererClassTransformer 
    implements ClassTransformer {

    public ClassInspector init(Environment e) {
	env = e;

	walker = 
	    new SubstituteIdentifierLookupString(new IdentifierLookupGathererMutator(this));

	return this;
    }

    public void run(SourceClass c) {
	definition = c;
	// The table holds one class's strings; clearing it stops constants from the previous class
	// from being added again to this one.
	constants.clear();
	gather();
    }


    SubstituteIdentifierLookupString walker;

    SourceClass definition;
    Environment env;

    private void gather() {
	mutateCodeCollectConstants();
	addConstants();
    }

    private void mutateCodeCollectConstants() {
	for(FieldDefinition p = definition.getFirstField(); 
	    p != null;
	    p = p.getNextField()) {
	    if (p.isMethod()) {
		p.getValue().traverse(walker);
	    }
	}
    }

    private void addConstants() {
	Enumeration keys = constants.keys();
	Enumeration values = constants.elements();
	// Pairs each key with an element by walking both enumerations of the same table together. This
	// relies on the two enumerations visiting entries in the same order.
	while(keys.hasMoreElements() && values.hasMoreElements()) {
	    Expression id = Syntax.make((String) keys.nextElement());
	    Identifier g = (Identifier) values.nextElement();
	    
	    SourceField p = 
		new SourceField(0,
		    null,			// super
		    null,			// doc
		    Constants.ACC_PRIVATE | Constants.ACC_FINAL | Constants.ACC_STATIC,	// modifiers
		    Type.tType("Loracle/aurora/ncomp/java/Identifier;"),
		    g,
		    null,
		    null,
		    new MethodExpression(0,
			new IdentifierExpression(0, Identifier.lookup("Identifier")),
			Identifier.lookup("lookup"),
			new ExpressionStack(1).push(id).toArray()));
	    // The new field has the generated name g and type Identifier. Its initial value is a
	    // lookup call on the original string.
	    definition.add(env, p);
	}
    }
    private Hashtable constants = new Hashtable();

    Expression substituteByStaticConstant(String str) {
	// A string seen before reuses its name, so all its occurrences share one constant. For "foo"
	// the name is _genId_foo, and the result is an identifier expression naming it.
	Identifier g = (Identifier) constants.get(str);
	if (g == null) {
	    g = makeIdentifierConstantName(str);
	    constants.put(str, g);
	}

	return new IdentifierExpression(0, g);
    }

    private String uniquePrefix = "_genId_";

    private Identifier makeIdentifierConstantName(String str) {
	return Identifier.lookup(uniquePrefix + str);
    }
}
