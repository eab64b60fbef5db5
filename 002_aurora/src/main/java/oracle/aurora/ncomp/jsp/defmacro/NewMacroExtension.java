/*
 * Turns a macro definition read by the parser into a generated ParserExtension class. init binds
 * the defining keyword in the parser's identifier map. When the parser meets that keyword, parse
 * reads a SyntaxFormSignature and a body statement, and expand assembles a SourceClass named from
 * the macro name and return type. That class gets an init method that binds the macro name in the
 * map chosen by the return type, a parse method that reads each argument in signature order and
 * calls expand, and an expand method holding the body. buildExpanderClass builds a separate holder
 * class around the same body.
 */
package oracle.aurora.ncomp.jsp.defmacro;

import java.io.IOException;

import oracle.aurora.ncomp.jasper.GenAggregateConsructorClassTransformer;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ClassDeclarationStack;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.jsp.build.SyntaxFormSignature;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.StringExpression;
import oracle.aurora.ncomp.tree.ThisExpression;
import oracle.aurora.ncomp.tree.documentation.Documentation;

/**
   This class is a ParserExtension that implements a protocol for
   parser plug-in.  A ParserExtension defines a closure that
   becomes bound to a specified keyword in specified parser
   extension map that the parser will activate upon reading the
   keyword.<p>

   @see javac.ParserExtension
   @see javac.ParserExtensionPackage
 */

public class NewMacroExtension extends ParserExtension
{
  /**
   * The feature given to init. It also supplied the parser whose identifier map this extension is
   * bound in.
   */
  private DefiningMacros feature;

  /**
   * Registers this object as the handler for name in the identifier map of the feature's parser,
   * so reading that keyword later calls parse. Returns this so that construction and registration
   * can be chained in one expression.
   */
  public ParserExtension init(String name, DefiningMacros feature)
  {
    ParserExtensionMap map =
      feature.getParser().getIdentifierMap();
    // The inherited init with name and map runs before the bind on the same map. The generated
    // init method built by bulidMacroInitMethod keeps this same order.
    init(name, map);
    this.feature = feature;
    map.bind(name, this);
    return this;
  }
  
  /// /////////////////////////////////////////////////////////////////
  //  Parsing new macros
  /// /////////////////////////////////////////////////////////////////
  
  @Override
  public Object parse(Identifier name) throws SyntaxError, IOException
  {
    // Steps past the defining keyword so that the signature parser starts at the token after it.
    parser.scan();
    SyntaxFormSignature sign =
      SyntaxFormSignature.parse(parser);
    // The body is a single statement, often a block, and it becomes the body of the generated
    // expand method unchanged.
    Statement body =
      parser.parseStatement();
    return expand(sign, body);
  }
  
  public Object expand(SyntaxFormSignature sign, Statement body)
    throws SyntaxError, IOException
  {
    // Both names come from the signature: a macro named unless returning Statement gives
    // getStatementMap and Unless_Statement.
    Identifier map_name = macroMapName(sign);
    Identifier type_name = expanderClassName(sign);
    SourceField expand = buildExpanderMethod(env, sign, body);
    SourceField parse = bulidParserMethod(env, sign);
    // The class currently being parsed becomes the type of the generated class's stored field and
    // of the second parameter of its init method. Its name, lowercased, is that field's name, so a
    // class named Foo gives a field foo.
    Identifier parser_type_name =
      parser.getCurrentClass().getName().getName();
    Identifier parser_field_name =
      Identifier.lookup(parser_type_name.toString().toLowerCase());
    // The same type and field name are passed to buildExtensionClass, so the field declared there
    // is the one the generated init assigns.
    SourceField init = bulidMacroInitMethod(env, map_name,
					    Type.tClass(parser_type_name),
					    parser_field_name);
    SourceClass sc =
      buildExtensionClass(type_name, init, parse, expand,
			  Type.tClass(parser_type_name),
			  parser_field_name);
    // The class is finalized against this parser before its documentation is replaced.
    sc.finalize(parser);
    // The signature's documentation is spliced in ahead of the @see tag section of the default
    // text set in buildExtensionClass. The current documentation is turned into text by string
    // concatenation.
    sc.setDocumentation(DefiningMacros.spliceBeforeTagSection(sign.getDocumentation(),
							      sc.getDocumentation() + "\n"));
    // The caller gets the full name of the generated expander class, not the class object, so
    // that a package class of another package registers it.
    return sc.getName();
  }
  
  /**
   * Assembles the generated class in package oracle.aurora.ncomp.jsp.defmacro, extending
   * ParserExtension with no interfaces. Members are added in this order: a field of parserType
   * named parserFieldName, a constructor with no arguments and an empty body, a constructor taking
   * a ParserExtension named forwarder that calls init(forwarder), then the given init, expand and
   * parse methods. Each add is chained on the previous one, and the result is returned as the
   * finished SourceClass.
   */
  protected SourceClass buildExtensionClass(Identifier className,
					    FieldDefinition macroInitMethod,
					    FieldDefinition parserMethod,
					    FieldDefinition expandMethod,
					    Type parserType,
					    Identifier parserFieldName)
  {
    // The documentation text repeats this class's own class comment. expand later puts the macro's
    // own documentation ahead of the @see lines.
    return new SourceClass(env,
			   0,
			   new ClassDeclaration(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("oracle"),
																					Identifier.lookup("aurora")),
																     Identifier.lookup("ncomp")),
												    Identifier.lookup("jsp")),
										  Identifier.lookup("defmacro")),
								  className)),
			   new Documentation(
					     "\n" +
					     "This class is a ParserExtension that implements a protocol for\n" +
					     "parser plug-in.  A ParserExtension defines a closure that\n" +
					     "becomes bound to a specified keyword in specified parser\n" +
					     "extension map that the parser will activate upon reading the\n" +
					     "keyword.<p>\n" +
					     "\n" +
					     "@see javac.ParserExtension\n" +
					     "@see javac.ParserExtensionPackage\n"
					     ),
			   1,
			   new ClassDeclaration(Identifier.lookup("ParserExtension")),
			   new ClassDeclarationStack(0).toArray(),
			   null,
			   Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("oracle"),
												   Identifier.lookup("aurora")),
								    Identifier.lookup("ncomp")),
						   Identifier.lookup("jsp")),
					     Identifier.lookup("defmacro")))
      .add(env, new SourceField(0, null, null,
				0,
				parserType,
				parserFieldName,
				null, null, null))
      .add(env, new SourceField(env, null, null,
				1,
				Type.tMethod(
					     Type.tType(className),
					     new TypeStack(0).toArray()
					     ),
				Constants.idInit,
				new IdentifierStack(0).toArray(),
				new IdentifierStack(0).toArray(),
				new CompoundStatement(0,
						      new StatementStack(0).toArray()
						      )))
      .add(env,
	   new SourceField(env,
			   null, null,
			   1,
			   Type.tMethod(
					Type.tType(className),
					new TypeStack(1)
					.push(Type.tType(Identifier.lookup("ParserExtension")))
					.toArray()
					),
			   Constants.idInit,
			   new IdentifierStack(1)
			   .push(Identifier.lookup("forwarder"))
			   .toArray(),
			   new IdentifierStack(0).toArray(),
			   new CompoundStatement(0,
						 new StatementStack(1)
						 .push(new ExpressionStatement(0, new MethodExpression(0,
												       null,
												       Identifier.lookup("init"),
												       new ExpressionStack(1)
												       .push(new IdentifierExpression(0,
																      Identifier.lookup("forwarder")))
												       .toArray())))
						 .toArray())))
      .add(env, macroInitMethod)
      .add(env, expandMethod)
      .add(env, parserMethod)
      ;
  }
  
  /**
   * Upper-cases only the first character and keeps the rest as is: "unless" becomes "Unless" and
   * "fooBar" becomes "FooBar". An empty string makes substring(0,1) throw
   * StringIndexOutOfBoundsException, and null throws NullPointerException.
   */
  public static String capitalize(String name)
  {
    return (name.substring(0,1).toUpperCase() + name.substring(1));
  }
  
  /**
   * Names the parser method that the generated init calls to get the extension map for the macro's
   * result kind. A return type named Expression gives getExpressionMap.
   */
  Identifier
    macroMapName(SyntaxFormSignature sign)
    {
      return Identifier.lookup("get" + sign.getReturnTypeName() + "Map");
    }
  
  /**
   * Joins the capitalized macro name and the return type name with an underscore, so unless with
   * Statement gives Unless_Statement. Two macros with the same name and return type therefore get
   * the same class name.
   */
  static Identifier
    expanderClassName(Identifier macroName,
		      Identifier returnTypeName)
    {
      return Identifier.lookup(capitalize(macroName.toString()) +
			       "_" + returnTypeName);
      
    }
  
  static Identifier
    expanderClassName(SyntaxFormSignature sign)
    {
      return expanderClassName(sign.getName(),
			       sign.getReturnTypeName());
    }
  
  /**
   * Builds a class named from expanderClassName plus Expander, for example
   * Unless_StatementExpander, extending java.lang.Object. It holds one field per macro parameter
   * and a field expansion of the return type. Its expandAndSave method holds the macro body, and
   * expand stores the result of expandAndSave in expansion and returns it. Its print method writes
   * a marker, indents, then calls print on expansion, so expand must run first because expansion
   * starts as null. Nothing is returned; the class is finalized against the parser.
   */
  void buildExpanderClass(SyntaxFormSignature sign, Statement body)
  {
    Identifier expClassName =
      Identifier.lookup(expanderClassName(sign) + "Expander");
    int argNum = sign.getParameters().size();
    Type[] argTypes = new Type[argNum];
    Identifier[] argNames = new Identifier[argNum];
    // unpack parameters
    for (int i=0; i<argNum; i++)
      {
	// getParameters and getTypes are parallel vectors: the type name at index i belongs to the
	// parameter at index i and is resolved to a Type through the signature.
	argNames[i] = (Identifier)sign.getParameters().elementAt(i);
	argTypes[i] =
	  sign.findType((Identifier)sign.getTypes().elementAt(i));
      }
    SourceClass cl = new SourceClass(env,
				     0,
				     new ClassDeclaration(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("oracle"),
																						      Identifier.lookup("aurora")),
																		       Identifier.lookup("ncomp")),
														      Identifier.lookup("jsp")),
											    Identifier.lookup("defmacro")),
									    expClassName)),
				     new Documentation("generated"),
				     1,
				     new ClassDeclaration(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"),
											      Identifier.lookup("lang")),
									    Identifier.lookup("Object"))),
				     new ClassDeclarationStack(0).toArray(),
				     null,
				     Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("oracle"),
													     Identifier.lookup("aurora")),
									      Identifier.lookup("ncomp")),
							     Identifier.lookup("jsp")),
						       Identifier.lookup("defmacro")))
      .add(env,
	   new SourceField(0, null, null,
			   2,
			   sign.findType(sign.getReturnTypeName()),
			   Identifier.lookup("expansion"),
			   null, null, null))
      .add(env,
	   new SourceField(env,
			   null, null,
			   1,
			   Type.tMethod(Type.tType("V"),
					new TypeStack(1)
					.push(Type.tType(Identifier.lookup("SourcePrintStream")))
					.toArray()
					),
			   Identifier.lookup("print"),
			   new IdentifierStack(1)
			   .push(Identifier.lookup("out"))
			   .toArray(),
			   new IdentifierStack(0).toArray(),
			   new CompoundStatement(0,
						 new StatementStack(3)
						 .push(new ExpressionStatement(0,
									       new MethodExpression(0,
												    new IdentifierExpression(0, Identifier.lookup("out")),
												    Identifier.lookup("print"),
												    new ExpressionStack(1)
												    .push(new StringExpression(0, "// expansion "))
												    .toArray()
												    )))
						 .push(new ExpressionStatement(0,
									       new MethodExpression(0,
												    new IdentifierExpression(0, Identifier.lookup("out")),
												    Identifier.lookup("indent"),
												    new ExpressionStack(0).toArray()
												    )))
						 .push(new ExpressionStatement(0,
									       new MethodExpression(0,
												    new IdentifierExpression(0,
															     Identifier.lookup("expansion")),
												    Identifier.lookup("print"),
												    new ExpressionStack(1)
												    .push(new IdentifierExpression(0, Identifier.lookup("out")))
												    .toArray()
												    )))
						 .toArray())))
      .add(env,
	   new SourceField(env, null, null,
			   1,
			   Type.tMethod(sign.findType(sign.getReturnTypeName()),
					new TypeStack(0)
					.toArray()),
			   Identifier.lookup("expand"),
			   new IdentifierStack(0).toArray(),
			   new IdentifierStack(0).toArray(),
			   new CompoundStatement(0,
						 new StatementStack(2)
						 .push(new ExpressionStatement(0,
									       new AssignExpression(0,
												    new IdentifierExpression(0,
															     Identifier.lookup("expansion")),
												    new MethodExpression(0,
															 null,
															 Identifier.lookup("expandAndSave"), 
															 new ExpressionStack(0).toArray()))))
						 .push(new ReturnStatement(0,
									   new IdentifierExpression(0, Identifier.lookup("expansion"))))
						 .toArray())))
      .add(env,
	   new SourceField(env, null, null,
			   1,
			   Type.tMethod(sign.findType(sign.getReturnTypeName()),
					new TypeStack(0)
					.toArray()),
			   Identifier.lookup("expandAndSave"),
			   new IdentifierStack(0).toArray(),
			   new IdentifierStack(0).toArray(),
			   new CompoundStatement(0,
						 new StatementStack(1)
						 .push(body)
						 .toArray())))
      ;
    // add arguments
    for (int i=0; i<argNum; i++)
      cl.add(new SourceField(0, null, null,
			     2,
			     argTypes[i],
			     argNames[i],
			     null, null, null))
	;
    (new GenAggregateConsructorClassTransformer())
      .init(env).run(cl);
    // The argument fields are added and the transformer is run before finalize, so the transformer
    // sees every parameter field.
    cl.finalize(parser);
  }
  
  /**
   * Builds a method named expand whose parameters are the signature's parameters in order, typed
   * by findType. Its return type is the signature's return type and its body is the macro body
   * statement. A signature with no parameters gives expand().
   */
  public static SourceField buildExpanderMethod(Environment env,
						SyntaxFormSignature sign,
						Statement body)
  {
    int argNum = sign.getParameters().size();
    Type[] argTypes = new Type[argNum];
    Identifier[] argNames = new Identifier[argNum];
    // unpack parameters
    for (int i=0; i<argNum; i++)
      {
	// Same unpacking as in buildExpanderClass: parameter i takes the type named at index i of
	// getTypes.
	argNames[i] = (Identifier)sign.getParameters().elementAt(i);
	argTypes[i] =
	  sign.findType((Identifier)sign.getTypes().elementAt(i));
      }
    return new SourceField(env, null, null,
			   1,
			   Type.tMethod(sign.findType(sign.getReturnTypeName()),
					new TypeStack(1)
					.push(argTypes)
					.toArray()),
			   Identifier.lookup("expand"),
			   new IdentifierStack(1)
			   .push(argNames)
			   .toArray(),
			   new IdentifierStack(0).toArray(),
			   new CompoundStatement(0,
						 new StatementStack(1)
						 .push(body)
						 .toArray())
			   );
  }
  
  /**
   * Builds the generated parse(Identifier keyword) method, which returns Object and is declared to
   * throw IOException and SyntaxError. It produces one argument expression per parameter and
   * returns the value of expand called with them. Java evaluates arguments left to right, so the
   * argument readers consume input in signature order.
   */
  public static SourceField bulidParserMethod(Environment env,
					      SyntaxFormSignature sign)
  {
    int argNum = sign.getParameters().size();
    Expression[] parserExpressions =
      new Expression[argNum];
    // unpack parameters
    for (int i=0; i<argNum; i++)
      {
	Identifier arg_name =
	  (Identifier)sign.getParameters().elementAt(i);
	Identifier type_name =
	  (Identifier)sign.getTypes().elementAt(i);
	// Initializers are read from a third vector parallel to the parameters. A null entry means the
	// argument must be read from the input.
	Expression initializer =
	  (Expression)sign.getInitializers().elementAt(i);
	// With no initializer, the type name picks the reader. Any type name T that is neither
	// standard nor the SourceField name produces new T().parse(getParser()), so T needs a
	// constructor with no arguments and a parse method that takes the parser.
	if (initializer == null)
	  { // prepare parser invoker call
	    // Standard type names and the SourceField type name map to a parser method named parse
	    // plus the type name: a parameter of type Expression becomes parser.parseExpression(). The
	    // SourceField check compares identifiers by reference.
	    if (SyntaxFormSignature.isStandardTypeName(type_name) ||
		(type_name == SyntaxFormSignature.typeNameSourceField))
	      {
		Identifier method_name =
		  Identifier.lookup("parse" + type_name);
		parserExpressions[i] =
		  new MethodExpression(0,
				       new IdentifierExpression(0, Identifier.lookup("parser")),
				       method_name,
				       new ExpressionStack(0).toArray());
	      } else
		{ // std parsing call:
		  //            new <type_name>().parse(getParser())
		  parserExpressions[i] =
		    new MethodExpression(0,
					 new NewInstanceExpression(0,
								   new IdentifierExpression(0,
											    type_name),
								   new ExpressionStack(0).toArray()),
					 Identifier.lookup("parse"),
					 new ExpressionStack(1)
					 .push(new MethodExpression(0,
								    null,
								    Identifier.lookup("getParser"),
								    new ExpressionStack(0).toArray()))
					 .toArray());
		}
	  } else
	    {
	      // An initializer given in the signature is used verbatim as the argument expression, and
	      // no input is read for that parameter.
	      parserExpressions[i] = initializer;
	    }
      }
    // The return type name is compared by reference with idIdentifier. When the macro returns
    // Identifier, the generated parse does not call parser.scan(), so the first argument reader
    // starts at the current token. Otherwise the method is the same as the general variant below.
    if (sign.getReturnTypeName() == idIdentifier)
      return new SourceField(env, null, null,
			     1,
			     Type.tMethod(Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"),
											 Identifier.lookup("lang")),
								       Identifier.lookup("Object"))),
					  new TypeStack(1)
					  .push(Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("oracle"),
																		   Identifier.lookup("aurora")),
													    Identifier.lookup("ncomp")),
											   Identifier.lookup("java")),
									     Identifier.lookup("Identifier"))))
					  .toArray()),
			     Identifier.lookup("parse"),
			     new IdentifierStack(1)
			     .push(Identifier.lookup("keyword"))
			     .toArray(),
			     new IdentifierStack(2)
			     .push(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"),
								       Identifier.lookup("io")),
						     Identifier.lookup("IOException")))
			     .push(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("oracle"),
													   Identifier.lookup("aurora")),
											    Identifier.lookup("ncomp")),
								       Identifier.lookup("java")),
						     Identifier.lookup("SyntaxError")))
			     .toArray(),
			     new CompoundStatement(0,
						   new StatementStack(1)
						   .push(new ReturnStatement(0,
									     new MethodExpression(0,
												  null,
												  Identifier.lookup("expand"),
												  new ExpressionStack(1)
												  .push(parserExpressions)
												  .toArray())))
						   .toArray()))
	;
    
    // The general variant first calls parser.scan() to step past the macro keyword, then returns
    // expand called with the argument expressions.
    return new SourceField(env, null, null,
			   1,
			   Type.tMethod(Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"),
										       Identifier.lookup("lang")),
								     Identifier.lookup("Object"))),
					new TypeStack(1)
					.push(Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("oracle"),
																		 Identifier.lookup("aurora")),
													  Identifier.lookup("ncomp")),
											 Identifier.lookup("java")),
									   Identifier.lookup("Identifier"))))
					.toArray()),
			   Identifier.lookup("parse"),
			   new IdentifierStack(1)
			   .push(Identifier.lookup("keyword"))
			   .toArray(),
			   new IdentifierStack(2)
			   .push(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"),
								     Identifier.lookup("io")),
						   Identifier.lookup("IOException")))
			   .push(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("oracle"),
													 Identifier.lookup("aurora")),
											  Identifier.lookup("ncomp")),
								     Identifier.lookup("java")),
						   Identifier.lookup("SyntaxError")))
			   .toArray(),
			   new CompoundStatement(0,
						 new StatementStack(2)
						 .push(new ExpressionStatement(0,
									       new MethodExpression(0,
												    new IdentifierExpression(0,
															     Identifier.lookup("parser")),
												    Identifier.lookup("scan"),
												    new ExpressionStack(0).toArray())))
						 .push(new ReturnStatement(0,
									   new MethodExpression(0,
												null,
												Identifier.lookup("expand"),
												new ExpressionStack(1)
												.push(parserExpressions)
												.toArray())))
						 .toArray()))
      ;
  }
  
  /**
   * Created once at class initialization, so it is set before any call to bulidParserMethod even
   * though it is declared after that method.
   */
  static Identifier idIdentifier = Identifier.lookup("Identifier");
  
  /**
   * Builds init(String name, <parserType> feature), which returns ParserExtension. The body stores
   * feature in the field parserFieldName, declares map as
   * feature.getParser().<getMapMethodName>(), calls init(name, map), binds name to this in map and
   * returns this. This mirrors this class's own init, except that the map is chosen by the macro's
   * return type. The type passed as parserType must therefore offer getParser, and that parser
   * must have a method named getMapMethodName.
   */
  public static SourceField
    bulidMacroInitMethod(Environment env,
			 Identifier getMapMethodName,
			 Type parserType,
			 Identifier parserFieldName)
    {
      return new SourceField(env, null, null,
			     1,
			     Type.tMethod(Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("oracle"),
															     Identifier.lookup("aurora")),
											      Identifier.lookup("ncomp")),
									     Identifier.lookup("javac")),
						       Identifier.lookup("ParserExtension"))),
					  new TypeStack(2)
					  .push(Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"),
											       Identifier.lookup("lang")),
									     Identifier.lookup("String"))))
					  .push(parserType)
					  .toArray()),
			     Identifier.lookup("init"),
			     new IdentifierStack(2)
			     .push(Identifier.lookup("name"))
			     .push(Identifier.lookup("feature"))
			     .toArray(),
			     new IdentifierStack(0).toArray(),
			     new CompoundStatement(0,
						   new StatementStack(5)
						   .push(new ExpressionStatement(0, // this.<parser_field_name> = feature
										 new AssignExpression(0,
												      new FieldExpression(0,
															  new ThisExpression(0),
															  parserFieldName),
												      new IdentifierExpression(0, Identifier.lookup("feature")))))
						   .push(new DeclarationStatement(0,
										  0,
										  new IdentifierExpression(0, Identifier.lookup("ParserExtensionMap")),
										  new ExpressionStack(1)
										  .push(new AssignExpression(0,
													     new IdentifierExpression(0, Identifier.lookup("map")),
													     new MethodExpression(0,
																  new MethodExpression(0,
																		       new IdentifierExpression(0, Identifier.lookup("feature")),
																		       Identifier.lookup("getParser"),
																		       new ExpressionStack(0).toArray()),
																  getMapMethodName,
																  new ExpressionStack(0).toArray())))
										  .toArray()
										  ))
						   .push(new ExpressionStatement(0,
										 new MethodExpression(0,
												      null,
												      Identifier.lookup("init"),
												      new ExpressionStack(2)
												      .push(new IdentifierExpression(0, Identifier.lookup("name")))
												      .push(new IdentifierExpression(0, Identifier.lookup("map")))
												      .toArray())))
						   .push(new ExpressionStatement(0,
										 new MethodExpression(0,
												      new IdentifierExpression(0, Identifier.lookup("map")),
												      Identifier.lookup("bind"),
												      new ExpressionStack(2)
												      .push(new IdentifierExpression(0, Identifier.lookup("name")))
												      .push(new ThisExpression(0))
												      .toArray())))
						   .push(new ReturnStatement(0, new ThisExpression(0)))
						   .toArray())
			     );
    }
}
