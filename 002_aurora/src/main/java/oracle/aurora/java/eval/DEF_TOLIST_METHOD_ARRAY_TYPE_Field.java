/*
 * Defines a parser extension that, after its keyword, reads an element type, a conversion class
 * identifier and a statement, then builds a syntax-tree method ToList that copies an array of that
 * type into a java.util.List. Registering through init binds the keyword in the parser's field
 * map, so the parser calls parse when it meets the keyword. parse reads the three parts in that
 * order and hands them to expand, which returns the finished SourceField.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Field;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.tree.ArrayAccessExpression;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.ForStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.LessExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.PostIncExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.TypeExpression;
import oracle.aurora.ncomp.tree.UnaryExpression;

public class DEF_TOLIST_METHOD_ARRAY_TYPE_Field extends ParserExtension {

    /**
     * Set only by init(String, JSLMacros); the constructors leave it unset, and init needs it set
     * before it can reach the parser's field map.
     */
    JSLMacros jslmacros;

    public DEF_TOLIST_METHOD_ARRAY_TYPE_Field() {
    }

    public DEF_TOLIST_METHOD_ARRAY_TYPE_Field(ParserExtension env) {
	this.init(env);
    }

    /**
     * The macros object is stored before the field map is fetched through its parser. The key is
     * bound last, after init(key, env) has set up the extension, and this is returned so
     * registration can be chained.
     */
    public ParserExtension init(String key, JSLMacros jslmacros) {
	this.jslmacros = jslmacros;
	ParserExtensionMap env = jslmacros.getParser().getFieldMap();
	this.init(key, env);
	env.bind(key, this);
	return this;
    }

    /**
     * Builds, in order: a State.DEBUG-guarded println, a size local set to array.length, List list
     * = new ArrayList(size), a loop from i = 0 while i < size that adds each element, and return
     * list. For element type String and conversion Foo the loop body is list.add(new
     * Foo(array[i])); with conversion _ it is list.add(array[i]).
     */
    public Field expand(Type arrayClass, Identifier conversion, Statement body) {
	Expression msgDebug = Syntax.make("-- ToList for " + arrayClass + "[]");

	// The names array and i must match the parameter and loop variable declared below, or the
	// element access refers to nothing.
	UnaryExpression newExpr =
	    new ArrayAccessExpression(0, 
	       new IdentifierExpression(0, Identifier.lookup("array")), 
	       new IdentifierExpression(0, Identifier.lookup("i")));

	// only do expansion if the converted class has been provided
	if (!conversion.toString().equals("_")) {
	    // The element becomes the single constructor argument of the conversion class.
	    newExpr = 
		new NewInstanceExpression(0, 
		      new IdentifierExpression(0, conversion),
		      new ExpressionStack(1).push(newExpr).toArray());
	}

	// The method type returns java.util.List and takes one arrayClass[] parameter named array. The
	// size and loop locals are declared with the type signature "I" (int in JVM descriptors).
	return new
	    SourceField(env, null, null, 0, 
		Type.tMethod(Type.tType(Identifier.lookup(Identifier.lookup(
				Identifier.lookup("java"), 
				Identifier.lookup("util")), 
				Identifier.lookup("List"))),
			     new TypeStack(1).push(Type.tArray(arrayClass)).toArray()),
		Identifier.lookup("ToList"),
		new IdentifierStack(1).push(Identifier.lookup("array")).toArray(),
		new IdentifierStack(0).toArray(),
		new CompoundStatement(0,
		    new StatementStack(5).
			push(new IfStatement(0,
			        new FieldExpression(0, 
				    new IdentifierExpression(0, Identifier.lookup("State")),
				    Identifier.lookup("DEBUG")),
			        new ExpressionStatement(0, 
				    new MethodExpression(0,
				        new FieldExpression(0,
					   new IdentifierExpression(0, Identifier.lookup("System")),
					   Identifier.lookup("out")),
					Identifier.lookup("println"),
				       new ExpressionStack(1).push(msgDebug).toArray())),
				null)).
			push(new DeclarationStatement(0, 0,
				new TypeExpression(0, Type.tType("I")),
				new ExpressionStack(1).push(
		                    new AssignExpression(0,
					new IdentifierExpression(0, Identifier.lookup("size")),
					new FieldExpression(0,
					   new IdentifierExpression(0, Identifier.lookup("array")),
					   Identifier.lookup("length")))).
			        toArray())).
			push(new DeclarationStatement(0, 0,
				new IdentifierExpression(0, Identifier.lookup("List")),
				new ExpressionStack(1).push(
				    new AssignExpression(0, 
					new IdentifierExpression(0, Identifier.lookup("list")),
					new NewInstanceExpression(0,
					    new IdentifierExpression(0, Identifier.lookup("ArrayList")),
					    new ExpressionStack(1).push(
					        new IdentifierExpression(0, Identifier.lookup("size"))).
					    toArray()))).
					toArray())).
			push(new ForStatement(0,
				new DeclarationStatement(0, 0,
				    new TypeExpression(0, Type.tType("I")),
				    new ExpressionStack(1).push(
					new AssignExpression(0,
					    new IdentifierExpression(0, Identifier.lookup("i")),
					    new IntExpression(0))).toArray()),
				new LessExpression(0, 
				    new IdentifierExpression(0, Identifier.lookup("i")),
				    new IdentifierExpression(0, Identifier.lookup("size"))),
				new PostIncExpression(0,
				    new IdentifierExpression(0, Identifier.lookup("i"))),
				new ExpressionStatement(0,
				    new MethodExpression(0,
					new IdentifierExpression(0, Identifier.lookup("list")),
					Identifier.lookup("add"),
					new ExpressionStack(1).push(newExpr).toArray())))).
			push(new ReturnStatement(0,
				new IdentifierExpression(0, Identifier.lookup("list")))).
			toArray()));
    }

    /**
     * Called by the parser on the bound keyword. The scan steps past the keyword, then type,
     * conversion identifier and statement are read in that fixed order, so source text must follow
     * it.
     */
    public Object parse(Identifier id) throws IOException, SyntaxError {

	parser.scan();
	Type arrayClass = parser.parseType();
	Identifier conversion = parser.parseIdentifier();
	Statement body = parser.parseStatement();

	return expand(arrayClass, conversion, body);
    }
}
