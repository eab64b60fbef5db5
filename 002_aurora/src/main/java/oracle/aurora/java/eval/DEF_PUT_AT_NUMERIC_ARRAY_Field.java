/*
 * Synthesizes, for each parsed element type, a PutAt method that stores a value into an array at a
 * Number index and returns the value it was given. A Number value is narrowed with the
 * java.lang.Number accessor named after the type. Any other value is converted by calling a parse
 * method, on a class named in the macro text, with the value's string form. parse reads type,
 * class identifier and statement. expand derives the accessor and parse-method names from the
 * type.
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
import oracle.aurora.ncomp.macros.AccessorUtilities;
import oracle.aurora.ncomp.tree.AndExpression;
import oracle.aurora.ncomp.tree.ArrayAccessExpression;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.ExprExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.InstanceOfExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NotEqualExpression;
import oracle.aurora.ncomp.tree.NullExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.TypeExpression;
import oracle.aurora.ncomp.tree.Variable;

public class DEF_PUT_AT_NUMERIC_ARRAY_Field extends ParserExtension
{
    /**
     * Set by init and used there only to reach the parser's field map; expand and parse do not
     * read it.
     */
    JSLMacros jslmacros;

    public DEF_PUT_AT_NUMERIC_ARRAY_Field() {}
    /**
     * Delegates to the inherited init(ParserExtension); jslmacros stays null on this path.
     */
    public DEF_PUT_AT_NUMERIC_ARRAY_Field(ParserExtension parser)
	{init(parser);}
    /**
     * Fetches the field map through jslmacros, runs the inherited key/map initialisation, binds
     * the key to this instance and returns this for chaining.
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
     * The generated PutAt takes array (an array of type), idxE (java.lang.Number) and value
     * (java.lang.Object), and returns java.lang.Object. classID is used only as the receiver of
     * the fallback parse call. Body order: guarded debug print, idx from idxE.intValue(), a block
     * that handles Number values and returns early, the parse fallback store, and the final return
     * of value.
     */
    public Field expand(Type type, Identifier classID,Statement declaration)
    {
	Expression debugDumpExpr;

	// The type's printed form used as the declared type of val_t, so the narrowed number has the
	// array's element type before it is stored.
	Identifier typeID = Identifier.lookup(type+"");
	// Accessor name made by appending Value to the type: int gives intValue and double gives
	// doubleValue. The call is made on a java.lang.Number. It only resolves for types whose
	// accessor Number declares: byte, short, int, long, float and double.
	Identifier typeValueMethodID = Identifier.lookup(type+"Value");
	// Fallback method name: parse followed by the type name passed through
	// AccessorUtilities.capitalize. It is called on classID with value.toString() as its only
	// argument, and the result is assigned straight into array[idx].
	Identifier parseTypeID = 
	    Identifier.lookup("parse"+
			      AccessorUtilities.capitalize(typeID));

	// idx is computed before anything else, so a null idxE throws before any store. A non-null
	// Number value takes the inner branch and returns there. Example: Double 3.9 into an int array
	// stores 3 via intValue. A String such as "42" skips that branch and stores whatever classID's
	// parse method returns for "42". A null value also skips it, and value.toString() then throws
	// NullPointerException. Both paths return the original value object, not the stored primitive.
	// Every temp reference is built with the same Variable.lookup arguments.
	debugDumpExpr = Syntax.make("-- PutAt "+type+"[Number_or_pp_parseable] = value");
	// Object PutAt(type[] array, Number idxE, Object value)
	return(new SourceField
               (env,
		null,		// ClassDeclartion clazz
				   (Identifier)null,	// Identifier id,
		       0,		// modifiers (int)
		       Type.tMethod(Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"),
				    Identifier.lookup("lang")), Identifier.lookup("Object"))), 
				    new TypeStack(3).push(Type.tArray(type))
				    .push(Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"),
				    Identifier.lookup("lang")), Identifier.lookup("Number"))))
		                    .push(Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"),
				    Identifier.lookup("lang")), Identifier.lookup("Object")))).toArray()),
		       Identifier.lookup("PutAt"),          // Identifier name,
		       new IdentifierStack(3).push(Identifier.lookup("array"))
		             .push(Identifier.lookup("idxE"))
                             .push(Identifier.lookup("value")).toArray(),
		new IdentifierStack(0).toArray(),
		       new CompoundStatement
			 (0,
                          new StatementStack(5).push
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
                          .push(
                                 new CompoundStatement
			          (0, 
				   new StatementStack(2)
			           .push
				    (
				     new DeclarationStatement
				       (0,
					0,
					new IdentifierExpression(0,Identifier.lookup("Object")),
					new ExpressionStack(1).push
					 (new AssignExpression
					    (0,
					     new IdentifierExpression(0,Variable.lookup(1221729149991L, "temp")),
					     new IdentifierExpression(0,Identifier.lookup("value")))).toArray())
				    )
				  .push(
                                      new IfStatement
					(
					 0,
					 new AndExpression
					  (0,
					   new ExprExpression
					    (0, 
					     new NotEqualExpression
						 (0,
						  new IdentifierExpression(0,Variable.lookup(1221729149991L, "temp")),
						  new NullExpression(0))
                                                     ),
					   new ExprExpression
					    (0,
					     new InstanceOfExpression
						 (0,
                                                  new IdentifierExpression(0,Variable.lookup(1221729149991L, "temp")),
						  new IdentifierExpression(0,Identifier.lookup("Number")))
                                             )
					  ),
					 new CompoundStatement
		                           (0,
					    new StatementStack(4)
					    .push
					      (
					       new DeclarationStatement
						 (0,
						  0,
                                                  new IdentifierExpression(0,Identifier.lookup("Number")),
						  new ExpressionStack(1).push
						   (new AssignExpression
						       (0,
							new IdentifierExpression(0,Identifier.lookup("numVal")),
							new CastExpression
							   (0,
							    new IdentifierExpression(0,Identifier.lookup("Number")),
							    new IdentifierExpression(0,Variable.lookup(1221729149991L, "temp"))))
                                                   ).toArray())
					      )
					    .push
					      (
					       new DeclarationStatement
						  (0,
						   0,
                                                   new IdentifierExpression(0,typeID),// Element Type
						   new ExpressionStack(1).push
							(new AssignExpression
							   ( 0,
                                                             new IdentifierExpression(0,Identifier.lookup("val_t")),
							     new MethodExpression
								 (0,
								  new IdentifierExpression(0,Identifier.lookup("numVal")),
								  typeValueMethodID,
								  new ExpressionStack(0).toArray()))
                                                            ).toArray() 
                                                       )
                                              )
					    .push(
						  new ExpressionStatement
						     ( 
						       0, 
						       new AssignExpression
                                                            (0,
                                                             new ArrayAccessExpression
								 (
								  0, 
								  new IdentifierExpression(0,Identifier.lookup("array")),
								  new IdentifierExpression(0,Identifier.lookup("idx"))
                                                                         ),
							     new IdentifierExpression(0,Identifier.lookup("val_t"))))
                                                 )
					    .push	
					      (
                                                  new ReturnStatement(0 ,new IdentifierExpression(0,Identifier.lookup("value")))
                                               ).toArray()
                                              ),
                                          null)
                                     ).toArray()
                                 ))
                           .push( 
				 new ExpressionStatement
			               (0,
                                        new AssignExpression
				             (0,
				              new ArrayAccessExpression
					       (
						0,
						new IdentifierExpression(0,Identifier.lookup("array")), 
						new IdentifierExpression(0,Identifier.lookup("idx"))),
				              new MethodExpression
					        (
						 0,
						 new IdentifierExpression(0,classID),
						 parseTypeID,
                                                 new ExpressionStack(1).push 
						       (new MethodExpression(
							       0, 	
							       new IdentifierExpression(0,Identifier.lookup("value")),
							       Identifier.lookup("toString"),
							       new ExpressionStack(0).toArray()))
                                                 .toArray()))))
				 .push(
                                        new ReturnStatement(0 ,new IdentifierExpression(0,Identifier.lookup("value"))))
				 .toArray()
                                )
		             ));
    }

    public Object parse(Identifier x) throws IOException, SyntaxError 
    {
	// Advances with scan() before reading the macro's operands.
	parser.scan();
	// Arguments evaluate left to right, so the macro text must give the element type, then the
	// identifier of the class whose parse method is the fallback, then a statement.
	return expand(parser.parseType(), parser.parseIdentifier(),parser.parseStatement());
    }
}
