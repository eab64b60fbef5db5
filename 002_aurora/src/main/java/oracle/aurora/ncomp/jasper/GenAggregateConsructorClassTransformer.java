/*
 * Adds a constructor to a source class. It takes one argument per non-static variable field, in
 * member-list order, and assigns each argument to the field of the same name. init must be called
 * first to supply the environment, then run on a class. doInstanceFields fills the statement, type
 * and name stacks that addContructor reads. Those stacks start empty only when the object is
 * created, because run does not clear them.
 */
package oracle.aurora.ncomp.jasper;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.tree.AddExpression;
import oracle.aurora.ncomp.tree.AndExpression;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.BooleanExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.EqualExpression;
import oracle.aurora.ncomp.tree.ExprExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NotEqualExpression;
import oracle.aurora.ncomp.tree.NullExpression;
import oracle.aurora.ncomp.tree.OrExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.StringExpression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.ThisExpression;

public class GenAggregateConsructorClassTransformer 
    implements ClassTransformer {

    public ClassInspector init(Environment e) {
	env = e;
	return this;
    }

    public void run(SourceClass c) {
	definition = c;

	// initialize our constructor
	doInstanceFields();
	addContructor();
    }

    // initialize our constructor
    StatementStack ctorInitializers = new StatementStack(4);

    // for toString method
    Expression printValue = Syntax.make("{");

    /**
     * Parallel stacks: entry i of fieldTypes is the type of the field named by entry i of
     * fieldNames. They become the constructor's parameter types and parameter names in that order.
     */
    TypeStack fieldTypes = new TypeStack(4);
    IdentifierStack fieldNames = new IdentifierStack(4);

    SourceClass definition;
    Environment env;

    private void doInstanceFields() {
	for(FieldDefinition p = definition.getFirstField(); 
	    p != null;
	    p = p.getNextField()) {
	    // Only instance variables qualify; methods and static fields on the same list are skipped.
	    // For fields a and b, this pushes this.a = a and this.b = b, and printValue grows from "{"
	    // to "{" + " a: " + a + " b: " + b.
	    if (p.isVariable() && !p.isStatic()) {
		Identifier id = p.getName();
		ctorInitializers.push
		    (new ExpressionStatement(0, 
			new AssignExpression(0, 
			    new FieldExpression(0, new ThisExpression(0), id),
			    new IdentifierExpression(0, id))));

		fieldTypes.push(p.getType());
		fieldNames.push(id);

		// also print statement for toString
		printValue = 
		    new AddExpression(0, 
			new AddExpression(0, 
			    printValue,
			    Syntax.make(" " + id + ": ")), 
			new IdentifierExpression(0, id));
	    }
	}
    }

    private void addContructor() {
	// The type is a method returning V (void) whose parameters are the collected field types, and
	// it is named idInit as constructors are. The body is one compound statement holding the
	// assignments. With no instance fields, the constructor has no parameters and an empty body.
	SourceField ctor =
	    new SourceField(env,
		null,			// super
		" Initialize this Aggregate", // doc
		0,			// modifiers
		Type.tMethod(Type.tType("V"), new TypeStack(1).push(fieldTypes.toArray()).toArray()),
		Constants.idInit,
		new IdentifierStack(1).push(fieldNames.toArray()).toArray(),// args
		new IdentifierStack(0).toArray(), //vars
		new CompoundStatement(0,	// the body
		    new StatementStack(1).push(ctorInitializers.toArray()).toArray()));
	// Modifiers start at 0, so the constructor is public only when the class is public and
	// otherwise keeps package access.
	if (definition.isPublic())
	    ctor.setModifiers(Constants.ACC_PUBLIC);
	definition.add(env, ctor);
    }

    private void addUsefulMethods()
    {
	// toString method
	definition.add
            (env, 
	    new SourceField(env,
		null,			// super
		null,			// doc
		Constants.ACC_PUBLIC,	// modifiers
		Type.tMethod(Type.tType(
		    Identifier.lookup(
		       Identifier.lookup(Identifier.lookup("java"), 
			  Identifier.lookup("lang")), 
			       Identifier.lookup("String"))), new TypeStack(0).toArray()),
		Identifier.lookup("toString"),
		new IdentifierStack(0).toArray(),
		new IdentifierStack(0).toArray(),
		new CompoundStatement(0,	// the body
		    new StatementStack(1).push(new ReturnStatement(0,
			new AddExpression(0,
			    printValue,
			    new StringExpression(0, "}"))))
			.toArray())));

	// equal method
	fieldTypes.toArray();
	Identifier[] __ids = fieldNames.toArray();
	Statement[] _checks = new Statement[__ids.length];
	for(int i = 0; i < __ids.length; i++) {
	    _checks[i] = 
		// if ((id == null && that.id != null) || (id.equal(that.id) == false)) return false;
		new IfStatement(0,
		    // if clause
		    new OrExpression(0,
			// either
			new ExprExpression(0,
			    new AndExpression(0,
				// id == null && that.id != null
				new EqualExpression(0, 
				    new FieldExpression(0, 
					new ThisExpression(0),
					__ids[i]),
				    new NullExpression(0)),
				new NotEqualExpression(0, 
				    new FieldExpression(0, 
					new IdentifierExpression(0, Identifier.lookup("that")),
					__ids[i]),
				    new NullExpression(0)))),

			new ExprExpression(0,
			    new EqualExpression(0,
				// id.equal(that.id)
				new MethodExpression(0, 
				    new FieldExpression(0, 
					new ThisExpression(0),
					__ids[i]),
				    Identifier.lookup("equal"),
				    new ExpressionStack(1)
					.push(new FieldExpression(0, 
					    new IdentifierExpression(0, Identifier.lookup("that")),
					    __ids[i])).toArray()),
				    new BooleanExpression(0, false)))),
		    // body
		    new ReturnStatement(0, new BooleanExpression(0, false)),	
		    null);
	}

	SourceField ctor =
	    new SourceField(env,
		null,			// super
		" true if all instance fields equal", // doc
		0,			// modifiers
		Type.tMethod(Type.tType("Z"), 
		    new TypeStack(1)
			.push(definition.getType()).toArray()),
		Identifier.lookup("equal"),
		new IdentifierStack(1).push(Identifier.lookup("that")).toArray(),// args
		new IdentifierStack(0).toArray(), //vars
		new CompoundStatement(0,	// the body
		    new StatementStack(2).push(_checks).push(new ReturnStatement(0, new BooleanExpression(0, true)))
			.toArray()));
	if (definition.isPublic())
	    ctor.setModifiers(Constants.ACC_PUBLIC);
	definition.add(env, ctor);
    }
}
