/*
 * Expands a field macro into a synthesized GetAt method. Once bound under a key, it reads a type
 * and a statement from the source and builds a SourceField tree. The generated method walks a
 * Collection of indices. At each numeric index it copies the array element into a new result
 * array, in iteration order. It throws a JDKAPIsRuntimeException at the first element that is null
 * or not a Number. init binds the instance in the parser's field map, and parse then drives expand
 * with the tokens it reads.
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
import oracle.aurora.ncomp.tree.AndExpression;
import oracle.aurora.ncomp.tree.ArrayAccessExpression;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.ContinueStatement;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.ExprExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.ForStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.InstanceOfExpression;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NewArrayExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.NotEqualExpression;
import oracle.aurora.ncomp.tree.NullExpression;
import oracle.aurora.ncomp.tree.PostIncExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.StringExpression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.ThrowStatement;
import oracle.aurora.ncomp.tree.TypeExpression;
import oracle.aurora.ncomp.tree.Variable;

/**
 * Each instance serves one macro key. The generated tree varies only with the parsed type, so one
 * instance can yield a GetAt variant for every element type it is given.
 */
public class DEF_GET_AT_COLLECTION_Field extends ParserExtension
{
    /**
     * Macro context handed to init. init uses it to reach the parser's field map, and this class
     * reads it nowhere else.
     */
    JSLMacros jslmacros;

    /**
     * Leaves the instance unbound and jslmacros null; init(String, JSLMacros) is what binds it
     * under a key.
     */
    public DEF_GET_AT_COLLECTION_Field() {}
    /**
     * Delegates to the inherited init(ParserExtension). jslmacros stays null on this path, and
     * neither expand nor parse reads it.
     */
    public DEF_GET_AT_COLLECTION_Field(ParserExtension parser) {init(parser);}
    /**
     * Registration sequence: fetch the field map from the macros' parser, run the inherited
     * key/map initialisation, bind the key to this instance, then return this so the call can
     * follow construction directly.
     */
    public ParserExtension init(String key, JSLMacros jslmacros)
    {
	// Assigned before the map lookup on the next line, because the map is reached through this
	// object.
	this.jslmacros = jslmacros;
	ParserExtensionMap map = jslmacros.getParser().getFieldMap();
	init(key,map);
	map.bind(key,this);
	return this;
    }

    /**
     * Builds GetAt as a SourceField with no owning class and no modifiers. Its return type is
     * java.lang.Object, and its parameter types are an array of type and java.util.Collection.
     * Only type shapes the tree. The body is a fixed template of five statements, in order: the
     * guarded debug print, the result array declaration, the int counter resultIdx starting at 0,
     * the iterator loop, and the return of result.
     */
    public Field expand(Type type, Statement declaration)
    {
	// Built once from a text that embeds the type's printed form. It becomes the single argument
	// of the System.out.println that runs only when State.DEBUG is true in the generated code.
	Expression debugDumpExpr;

	// The type's printed form reused as a name, both to declare result as an array of that type
	// and to allocate it with length indices.size(). The result array therefore has the same
	// element type as array and one slot per collection element.
	Identifier resultID = Identifier.lookup(type+"");

	// Loop body per element: Object temp = it.next(). When temp is a non-null Number, its intValue
	// indexes array, the element goes to result[resultIdx], resultIdx increments, and continue
	// skips the throw. Example: array {10,20,30} with indices [2, 0L] returns {30,10}. With [2,
	// "1"], 30 is stored and then the throw fires. An empty collection returns a zero-length
	// array. An index outside array raises ArrayIndexOutOfBoundsException. Every temp reference is
	// built with the same Variable.lookup arguments, while the other names go through
	// Identifier.lookup.
	debugDumpExpr = Syntax.make("-- GetAt "+type+"[Collection]");

	// Object GetAt(type[] array, Collection indices)
	return(new SourceField
               (env,
		null,		// ClassDeclartion clazz
				   (Identifier)null,	// Identifier id,
		       0,		// modifiers (int)
		       Type.tMethod(Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"),
				    Identifier.lookup("lang")), Identifier.lookup("Object"))), 
				    new TypeStack(2).push(Type.tArray(type))
				    .push(Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"),
				    Identifier.lookup("util")), Identifier.lookup("Collection")))).toArray()),
		       Identifier.lookup("GetAt"),          // Identifier name,
		       new IdentifierStack(2).push(Identifier.lookup("array"))
		             .push(Identifier.lookup("indices")).toArray(),
		new IdentifierStack(0).toArray(),
		       new CompoundStatement
			 (0,
			  new StatementStack(5).
		          push(
		               new IfStatement(0, 
				           new FieldExpression(0,
				                      new IdentifierExpression(0,Identifier.lookup("State")),
				                      Identifier.lookup("DEBUG")),
				  new ExpressionStatement
				  (0,
                                      new MethodExpression
                                      (0,
                                       new FieldExpression(
					  0,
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
				 new ArrayAccessExpression(0,
                                     new IdentifierExpression(0,resultID),
			             null
			         ),
				 new ExpressionStack(1).push
                                   (new AssignExpression
				          (0,
                                           new IdentifierExpression(0,Identifier.lookup("result")),
				           new NewArrayExpression(
					      0, 
					      new IdentifierExpression(0,resultID),
					      new ExpressionStack(1).push(
					        new MethodExpression
						   (0,
						    new IdentifierExpression(0,Identifier.lookup("indices")),
						    Identifier.lookup("size"),
						    new ExpressionStack(0).toArray())
					   ).toArray())
                                          )
				   ).toArray()
                               
                                )    
                           )
                          .push(
                                   new DeclarationStatement
				     (0, 
                                      0,
				      new TypeExpression(0, Type.tType("I")),
				      new ExpressionStack(1).push
				       (new AssignExpression
				          (0, 
				    	   new IdentifierExpression(0,Identifier.lookup("resultIdx")),
				           new IntExpression(0))).toArray())
                                 )
			  .push(
                          new ForStatement(0, 
				    new DeclarationStatement
				        (0, 
					 0,
					 new IdentifierExpression(0, Identifier.lookup("Iterator")), 
					 new ExpressionStack(1).push
				              (new AssignExpression
					          (0,
						   new IdentifierExpression(0,Identifier.lookup("it")),
						   new MethodExpression
						          (0,
			  			           new IdentifierExpression(0,Identifier.lookup("indices")),
					                   Identifier.lookup("iterator"),
							   new ExpressionStack(0).toArray())
                                                )).toArray()),
				    new MethodExpression
					 (0,
					  new IdentifierExpression(0,Identifier.lookup("it")),
					  Identifier.lookup("hasNext"),
					  new ExpressionStack(0).toArray()
					 ),
				    null,
				    new CompoundStatement
					 (0,
					  new StatementStack(2)
					  .push(
                                                new CompoundStatement
					         (0, 
						  new StatementStack(2)
						  .push
						   (
						    new DeclarationStatement
						       (0,
							0,
							new IdentifierExpression(
							    0,
							    Identifier.lookup("Object")),
							new ExpressionStack(1).push
							 (new AssignExpression
							      (0,
					  		       new IdentifierExpression(0,Variable.lookup(1221729150023L, "temp")),
							       new MethodExpression
								  (0,
								   new IdentifierExpression(0,Identifier.lookup("it")),
								   Identifier.lookup("next"),
								   new ExpressionStack(0)
                                                                   .toArray()))).toArray())
						   )
					          .push(new IfStatement
						  (0,
						    new AndExpression
						       (0,
							new ExprExpression(
							    0, 
							    new NotEqualExpression
								(0, 
								 new IdentifierExpression(0,Variable.lookup(1221729150023L, "temp")),
								 new NullExpression(0))
                                                                ),
							new ExprExpression(
							    0,
							    new InstanceOfExpression
								(0,
                                                                 new IdentifierExpression(0,Variable.lookup(1221729150023L, "temp")),
								 new IdentifierExpression(0,Identifier.lookup("Number")))
							     )
						     ),
						     new CompoundStatement
						       (0,
							new StatementStack(5)
							.push
							  (
							   new DeclarationStatement
							       (0,
								0,
								new IdentifierExpression(0,Identifier.lookup("Number")),
								new ExpressionStack(1).push
								  (new AssignExpression
								     (0,
								      new IdentifierExpression(0,Identifier.lookup("number")),
								      new CastExpression
								        (0,
									 new IdentifierExpression(0,Identifier.lookup("Number")),
									 new IdentifierExpression(0,Variable.lookup(1221729150023L, "temp"))))
								   ).toArray())
                                                          )
							.push
							  (
							   new DeclarationStatement
							      (0,
								0,
								new TypeExpression(0, Type.tType("I")),
								new ExpressionStack(1).push
								 (new AssignExpression
								    (0,
								     new IdentifierExpression(0,Identifier.lookup("idx")),
								     new MethodExpression
								       ( 0,
									 new IdentifierExpression(0,Identifier.lookup("number")),
									 Identifier.lookup("intValue"),
									 new ExpressionStack(0).toArray())
                                                                     )).toArray()
                                                               )
							   ) 
							.push(
                                                          new ExpressionStatement(
							  0, 
							  new AssignExpression(
							      0, 
							      new ArrayAccessExpression(
								   0, 
								   new IdentifierExpression(0,Identifier.lookup("result")),
								   new IdentifierExpression(0,Identifier.lookup("resultIdx"))),
							      new ArrayAccessExpression(
								    0, 
								    new IdentifierExpression(0,Identifier.lookup("array")),
								    new IdentifierExpression(0,Identifier.lookup("idx"))
											      )))
							   )
                                                        .push(new ExpressionStatement(
							  0, 
							  new PostIncExpression(0,
                                                           new IdentifierExpression(0,Identifier.lookup("resultIdx")))))
							.push( // skip the throw below for Number elements
                                                          new ContinueStatement(0,null)
							 )
							.toArray()),
                                                        null))
								          .toArray()
                                                        )
					          ) 
					   .push
                                           	(new ThrowStatement(
						     0,
						     new NewInstanceExpression
						         (0,
	                                                  new IdentifierExpression(
							      0, 
							      Identifier.lookup("JDKAPIsRuntimeException")),
							  new ExpressionStack(1).push
							  (
							   new StringExpression(
							       0,
							       "GetAt int[collection]: collection elt is not Number")
							   ).toArray()
							 )
						     ) 
                                                 ).toArray()
					  ))
			 )
                         .push(new ReturnStatement
				(0,
                                 new IdentifierExpression(0,Identifier.lookup("result"))))
                         .toArray()
			 )
		    ));
    }

    /**
     * Handles an occurrence of the macro: advances with scan(), parses a type and then a
     * statement, and returns the Field that expand builds from them. It uses the inherited parser
     * field, and expand uses the inherited env.
     */
    public Object parse(Identifier x) throws IOException, SyntaxError 
    {
	parser.scan();
	// Java evaluates arguments left to right, so the type is parsed before the statement, which
	// matches their order in the macro text.
	return expand(parser.parseType(), parser.parseStatement());
    }
}
