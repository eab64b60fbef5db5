/*
 * Synthesizes, for each parsed type, a GetAt method that reads one array element at a Number index
 * and returns an expression taken from the macro text. parse reads a type, an expression and a
 * statement in that order. expand splices the expression, unchanged, into the final return
 * statement. Before that return, the generated code has already narrowed the index and loaded the
 * element into a local named value.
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
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.TypeExpression;

public class DEF_GET_AT_NUMBER_Field extends ParserExtension
{
    /**
     * Set by init and used there only to reach the parser's field map; expand and parse do not
     * read it.
     */
    JSLMacros jslmacros;

    public DEF_GET_AT_NUMBER_Field() {}
    /**
     * Delegates to the inherited init(ParserExtension); jslmacros stays null on this path.
     */
    public DEF_GET_AT_NUMBER_Field(ParserExtension parser) {init(parser);}
    /**
     * Same sequence as the collection variant: field map from the macros' parser, inherited
     * init(key,map), bind the key to this, return this.
     */
    public ParserExtension init(String key, JSLMacros jslmacros)
    {
	this.jslmacros = jslmacros;
	ParserExtensionMap map = jslmacros.getParser().getFieldMap();
	init(key,map);
	map.bind(key,this);
	return this;
    }

    /**
     * The generated GetAt takes array (an array of type) and idxE (java.lang.Number) and returns
     * java.lang.Object. Its body sets idx = idxE.intValue(), then value = array[idx], then returns
     * expression. The expression can therefore use value, idx, array and idxE. Example: idxE =
     * Double 2.7 gives idx 2, so value is array[2]. A null idxE throws NullPointerException, and
     * an out-of-range idx throws ArrayIndexOutOfBoundsException, before expression is evaluated.
     */
    public Field expand(Type type, Expression expression,Statement declaration)
    {
	Expression debugDumpExpr;

	// The type's printed form used as the declared type of the local value, so value has exactly
	// the array's element type.
	Identifier typeID = Identifier.lookup(type+"");

	// Debug text embeds the type's printed form. It is printed first in the body, only when
	// State.DEBUG is true.
	debugDumpExpr = Syntax.make("-- GetAt "+type+"[Number]");

	// Object GetAt(type[] array, Number idxE)
	return(new SourceField
               (env,
		null,		// ClassDeclartion clazz
				   (Identifier)null,	// Identifier id,
		       0,		// modifiers (int)
		       Type.tMethod(Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"),
				    Identifier.lookup("lang")), Identifier.lookup("Object"))), 
				    new TypeStack(2).push(Type.tArray(type))
				    .push(Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"),
				    Identifier.lookup("lang")), Identifier.lookup("Number")))).toArray()),
		       Identifier.lookup("GetAt"),          // Identifier name,
		       new IdentifierStack(2).push(Identifier.lookup("array"))
		             .push(Identifier.lookup("idxE")).toArray(),
		       new IdentifierStack(0).toArray(),
		       new CompoundStatement
			 (0,
                          new StatementStack(4).push
			     (
			         new IfStatement(0, 
				           new FieldExpression(0,
				                      new IdentifierExpression(0,Identifier.lookup("State")),
				                      Identifier.lookup("DEBUG")),
				                   new ExpressionStatement(0,
                                                         new MethodExpression
                                                          (0,
                                                           new FieldExpression
							      (0, 
							       new IdentifierExpression(0,Identifier.lookup("System")),
							       Identifier.lookup("out")),
							   Identifier.lookup("println"),
							   new ExpressionStack(1).push
							      (debugDumpExpr).toArray())),
			          null)
			   )
                           .push(new DeclarationStatement
				(0,
				 0,
				 new TypeExpression(0, Type.tType("I")),
				 new ExpressionStack(1).push
				   (new AssignExpression
				      (0, 
				       new IdentifierExpression(0,Identifier.lookup("idx")),
				       new MethodExpression
					  ( 0,
					    new IdentifierExpression(0,Identifier.lookup("idxE")),
					    Identifier.lookup("intValue"),
					    new ExpressionStack(0).toArray())
                                      )).toArray())
                                )
                          .push
				(new DeclarationStatement
				    (0,
				     0,
                                     new IdentifierExpression(0,typeID),// Element Type
				     new ExpressionStack(1).push
					 (new AssignExpression
					   (0,
					    new IdentifierExpression(0,Identifier.lookup("value")),
					    new ArrayAccessExpression 
                                                (
						0, 
						new IdentifierExpression(0,Identifier.lookup("array")),
						new IdentifierExpression(0,Identifier.lookup("idx")))))
				         .toArray())
				)
			  .push(
				new ReturnStatement(0 ,expression)
			       )
			  .toArray()
                          )
		    ));
    }

    public Object parse(Identifier x) throws IOException, SyntaxError 
    {
	parser.scan();
	// Arguments evaluate left to right, so the macro text must supply the type, then the return
	// expression, then a statement.
	return expand(parser.parseType(), parser.parseExpression(),parser.parseStatement());
    }
}
