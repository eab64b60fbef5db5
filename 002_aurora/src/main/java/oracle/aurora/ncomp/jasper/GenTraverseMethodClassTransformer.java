/*
 * Replaces a generated traverse method in a class using a pluggable TraverseMethodBuilder. The
 * builder decides which existing members to drop, supplies one statement per instance variable
 * field, and builds the new method. init must run before run, because init creates the builder
 * from a class name and hands it this transformer.
 */
package oracle.aurora.ncomp.jasper;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.StatementStack;

public class GenTraverseMethodClassTransformer 
    implements ClassTransformer {

    public ClassInspector init(Environment e) {
	env = e;

	initBuilder();

	return this;
    }

    public void run(SourceClass c) {
	definition = c;

	removeTraverseMethod();

	// collect per-field statements, then add the traverse method
	slotRemapStatements = new StatementStack(4);
	doInstanceFields();
	addTraverseMethod();
    }

    // for traverse method
    StatementStack slotRemapStatements = new StatementStack(4);

    SourceClass definition;
    Environment env;
    TraverseMethodBuilder builder;

    String builderName = "" +
	"oracle.aurora.ncomp.jasper.SimpleTraverseMethodBuilder" +
    "";

    private String customBuilderName() {
	// The environment value "TraverseMethodBuilder", when set, overrides the default builder class
	// name above.
	return (String) env.getValue("TraverseMethodBuilder");
    }

    private void initBuilderName() {
	String s = customBuilderName();
	if (s != null)
	    builderName = s;
	System.out.println("-- builderName: "+builderName);
    }

    private void initBuilder() {
	initBuilderName();
	builder = (TraverseMethodBuilder) env.newClosureInstance(builderName);
	builder.init(this);
    }

    private void doInstanceFields() {
	for(FieldDefinition p = definition.getFirstField(); 
	    p != null;
	    p = p.getNextField()) {
	    if (p.isVariable() && !p.isStatic()) {
		p.getName();
		slotRemapStatements.push(builder.makeFollowFieldStatement(p));
	    }
	}
    }

    private void removeTraverseMethod() {
	for(FieldDefinition p = definition.getFirstField(); 
	    p != null;
	    p = p.getNextField()) {
	    // The builder decides which members go. run does this removal before the field scan.
	    if (builder.prune(p)) {
		definition.removeField(p);
	    }
	}
    }

    private void addTraverseMethod() {
	// A class with no instance variable fields gets no method added.
	if (slotRemapStatements.size() > 0)
	    definition.add(env, builder.make());
    }
}
