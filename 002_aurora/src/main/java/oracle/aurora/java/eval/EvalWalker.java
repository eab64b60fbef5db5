/*
 * Interprets parsed Java syntax trees by walking them. The follow overloads evaluate assignments
 * into variables or array elements, turn identifiers into their bound values and type names into
 * Class objects, and pass any other expression to Eval.run and each statement to Exec.run.
 * Variable lookup tries fields of the receiver first, then lexically declared variables, then the
 * State's environment. buildInvoker builds the syntax tree of a small method that calls a named
 * method on a receiver with unboxed arguments. It compiles that method through the State's parser
 * into a new class and instantiates it as a DynamicMethod. Loading the class first calls the init
 * methods of the Eval, Exec, Unify, Cast, PutAt, GetAt and syntax-to-class method sets.
 */
package oracle.aurora.java.eval;

import oracle.aurora.java.mop.GetField;
import oracle.aurora.java.mop.InvokeMethod;
import oracle.aurora.java.mop.MOPClass;
import oracle.aurora.java.mop.SyntaxFormToClassObject;
import oracle.aurora.java.mop.SyntaxFormToClassObjectMethods;
import oracle.aurora.ncomp.jasper.ByteArrayClassLoader;
import oracle.aurora.ncomp.dynamic.dispatch.DefMethodInfo;
import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.RebindingBatchParser;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.lexical.scope.LexicalScopeResolvingWalker;
import oracle.aurora.ncomp.tree.ArrayAccessExpression;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CatchStatement;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IntegerExpression;
import oracle.aurora.ncomp.tree.LocalField;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.NullExpression;
import oracle.aurora.ncomp.tree.ObjectExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.TryStatement;
import oracle.aurora.ncomp.tree.TypeExpression;
import oracle.aurora.ncomp.tree.VarDeclarationStatement;

/**
   Implements a tree walker to evaluate expressions and
   statements in a dynamically evolving environment. Drives the
   compiler, creating and invoking dynamically-generated classes
   as needed.
   */

public class EvalWalker extends LexicalScopeResolvingWalker {

  /**
   * Holds the environment passed to the superclass and the parser used by buildInvoker; the
   * spawning constructor copies it, so child walkers share one State.
   */
  private State state = null;
  public void setState (State ev) { state = ev; }
  public State getState () { return state; }

  /**
   * Object whose fields are searched first by getVariableValue; the spawning constructor does not
   * copy it, so spawned walkers start with null here.
   */
  private Object receiver = null;
  public void setReceiver (Object r) { receiver = r; }
  public Object getReceiver () { return receiver; }

  /**
   * When null, getVariableValue skips the receiver-field lookup entirely.
   */
  private Class receiverClass = null;
  public void setReceiverClass (Class r) { receiverClass = r; }
  public Class getReceiverClass () { return receiverClass; }


  public EvalWalker (State rb, FieldDefinition l) {
    super (rb.getEnv(), l);
    setState (rb);
  }

  public EvalWalker (State rb, FieldDefinition l, Object receiver, Class rrClass) {
    this (rb, l);
    setReceiver (receiver);
    setReceiverClass (rrClass);
  }

  public EvalWalker (State rb, FieldDefinition l, Object receiver) {
    // The receiver must be non-null, because its runtime class becomes the receiver class.
    this (rb, l, receiver, receiver.getClass());
  }

  protected EvalWalker (EvalWalker copyFrom, Statement ctx) {
    super (copyFrom, ctx);
    setState (copyFrom.getState());
  }

  /** Return a new EvalWalker from this, for the passed Statement. */
  @Override
  public LexicalScopeResolvingWalker spawn (Statement ctx) {
    // The child walker shares this walker's State, but its receiver and receiverClass are left
    // null.
    return new EvalWalker (this, ctx);
  }


  //
  // Field, variable declaration environment
  //

  protected LocalField makeLocalField (Type t, Identifier name) {
    // Zero flags and position and no owning class: the variable exists only in the walker's
    // lexical context.
    return new LocalField (0, null, 0, t, name);
  }

  //
  // Round out the tree walker:
  // Pattern for recognizing variable declarators in a VarDeclarationStatement
  //

  public Expression variableName (VarDeclarationStatement e) {
    // Don't think we care about scope here.
    return declarator (null, e);
  }


  //
  // Pattern for recognizing a formal parameter
  //

  public LocalField defineVariable (Expression t, Identifier name,
				    Expression v) {
    // The type expression is resolved in the current environment and context before the variable
    // is declared.
    Type argType = t.toType (getEnv(), getCtx());
    return defineVariable (argType, name, v);
  }

  public LocalField defineVariable (Type argType, Identifier name,
				    Expression v) {
    LocalField lf = makeLocalField (argType, name);
    // The variable is declared in the current context before its value is set, and the value is
    // stored as an expression, not evaluated.
    getCtx().declare (getEnv(), lf);
    lf.setValue (v);
    return lf;
  }


  //
  // Casting Integer Expressions
  //

  public int toInt (Statement s) {
    // Only expression statements and return statements are unwrapped; the inner expression must
    // then be an integer literal.
    if (s instanceof ExpressionStatement)
      return toInt (((ExpressionStatement)s).getExpression());
    else if (s instanceof ReturnStatement)
      return toInt (((ReturnStatement)s).getExpr());
    else {
      throw new Error ("can not cast to int" + s);
    }
  }

  /**
   * Only literal IntegerExpressions convert; computed integer values still raise an Error.
   */
  public int toInt (Expression e) {
    if (e instanceof IntegerExpression)
      return ((IntegerExpression)e).intValue();
    else
      throw new Error ("can not cast to int" + e);
  }

  //
  // Interpreting abstract syntax directly
  //

  @Override
  public Expression follow (Expression e) {
    // For an assignment, the right side is evaluated first and its value is the result. For an
    // array target, the array and index are evaluated only after the right side.
    if (e instanceof AssignExpression) {
      AssignExpression ae = (AssignExpression) e;
      if (State.DEBUG) System.out.println ("-- EvalWalker follow assign: " + ae);
      Expression v = follow (ae.getRight());
      Expression left = ae.getLeft();
      if (left instanceof ArrayAccessExpression) {
	// ArrayAccessExpression -> Expression [DIM] [ Expression ]
	// ArrayAccessExpression -> Expression [DIM] ( Expression )
	ArrayAccessExpression aae = (ArrayAccessExpression) left;
	setArrayEltValue (follow (aae.getRight()),
			  follow (aae.getIndex()),
			  v);
	return v;
      } else if (left instanceof FieldExpression) {
	FieldExpression fe = (FieldExpression) left;
	// A field target gets no store: the original assignment expression is returned as is.
	if (State.DEBUG) System.out.println ("-- eval of FieldExpression as lavalue not yet supported: " + fe);
	return e;
      } else if (left instanceof IdentifierExpression) {
	// An unknown name is declared on the spot as an Object-typed variable by setVariableValue.
	setVariableValue (((IdentifierExpression)left).getId(), v);
	return v;
      } else
	return e;
    } else if (e != null) {
      switch (e.getOp()) {
      case 60: // identifier
	e = follow ((IdentifierExpression)e);
	break;
      default:
	// The expression's traversal under this walker is handed to Eval.run, and that result replaces
	// e; a null e is returned unchanged.
	e = Eval.run (this, e.traverseInstance (this));
      }
    }
    return e;
  }

  /**
     Returns the value bound to the identifier, or the identifier
     itself when no value is found.
     */

  public Expression follow (IdentifierExpression e) {
    if (e != null) {
      // A null from getVariableValue makes the identifier expression itself the result, so unbound
      // names flow on as syntax.
      Expression result = getVariableValue (e.getId());
      if (State.DEBUG) System.out.println ("-- IdentifierExpression " + e + " result: " + result);
      if (result != null && State.DEBUG) System.out.println ("--                    class: " + result.getClass());
      if (result != null) return result;
    }
    return e;
  }

  /**
     If we are here, then this identifier is not a known variable in the
     environment.
     Convert it to its Class object.
     */

  public Expression follow (TypeExpression typeExpr) {
    if (State.DEBUG) System.out.println ("-- typeExpr: " + typeExpr + " class: " + typeExpr.getClass());
    Type type = typeExpr.getType();
    // A Class found directly is wrapped at once. Otherwise a non-primitive, non-array type name is
    // tried as written, then resolved against the current field's context, then with a java.lang.
    // prefix. For example, "String" that fails the first two lookups loads as "java.lang.String".
    Class rc = SyntaxFormToClassObject.run (typeExpr); // may be null!
    if (rc != null) {
      return new ObjectExpression (0, type, rc.getClass(), rc);
    }
    if (type != null && !type.isPrimitive()) {
      if (type.isArrayType ()) {
	// Array types are returned unevaluated.
	return typeExpr;
      }
      Identifier id = type.getClassName();
      if (State.DEBUG) System.out.println ("-- typeName: " + id);
      try {
 	rc = MOPClass.forName (id.toString());
      } catch (Exception re) {
	try {
	  id = getCtx() .getField() .resolve (getEnv(), id);
	  if (State.DEBUG) System.out.println("-- id after ctx: " + id);
	  rc = MOPClass.forName (id.toString());
	} catch (Exception re2) {
	  try {
	    rc = MOPClass.forName ("java.lang."+id);
	  } catch (Exception e2) {
	    // A failed lookup is only printed; rc stays null, so the type expression itself is
	    // returned.
	    System.out.println("CallConstructor: could not find class: " + id);
	  }
	}
      }
    }
    if (rc == null) {
      return typeExpr;
    } else {
      // The wrapped type is rebuilt from the loaded class's full name, not from the name as
      // written.
      return new ObjectExpression (0, Type.tType (Identifier.lookup (rc.getName())), rc.getClass(), rc); 
    }
  }


  public Expression follow (FieldExpression e) {
    Expression rv = e;
    if (e != null) {
      if (State.DEBUG) System.out.println ("-- EvalWalker follow(FieldExpression) fe: " + e);
      // Field access is carried out by GetField with the State's environment and the current
      // context, and its result replaces the expression.
      rv = new GetField (getState().getEnv(), getCtx(), e) .execute();
    }
    return rv;
  }


  //
  // Java Data Types
  //

  static Expression getVariableValueNotFound = Syntax.make ("<variable name not found?");

  /**
   * Lookup order is receiver field, then global definition, then State environment value. The
   * sentinel is compared by identity, so a field whose value is any real expression is still
   * returned.
   */
  @Override
  public Expression getVariableValue (Identifier id) {
    if (receiverClass != null) {
      Expression e = GetField.getFieldOf (receiverClass, id.toString(), getVariableValueNotFound, receiver);
      if (e != getVariableValueNotFound) return e;
    }

    FieldDefinition f = lookupGlobal (id);
    if (f != null) {
      return (Expression) f.getValue();
    }

    // An environment value is used only if it is an Expression; any other object gives null, as
    // does a missing name.
    Object value = getState() .getEnv() .getValue (id.toString());

    if (value != null && value instanceof Expression) {
      return (Expression) value;
    }

    return null;
  }

  /**
   * Type used for variables created implicitly by assignment to an unknown name.
   */
  static Expression objectTypeExpression = new IdentifierExpression (0, Identifier.lookup ("Object"));

  @Override
  protected void setVariableValue (Identifier id, Expression value) {
    // An assignment to an unknown name declares it in the current context as Object before storing
    // the value.
    FieldDefinition f = lookupGlobal (id);
    if (f == null) {
      f = defineVariable (objectTypeExpression, id, value);
    }
    if (f != null) {
      f.setValue (value);
    }
  }


  // Stores the value into the array held by an ObjectExpression; other forms are ignored.

  protected void setArrayEltValue (Expression array, Expression idx, Expression value) {
    if (array instanceof ObjectExpression) {
      ObjectExpression objExpr = (ObjectExpression)array;
      // The index is the raw value of the index expression, while the stored value stays an
      // expression for PutAt to handle.
      Object index = idx.getValue();
      Object real = objExpr .getValue();
      PutAt.doPutAt (real, index, value);
    }
    return;
  }


  /** Executes the given statement. */
  @Override
  public Statement follow (Statement s) {
    return Exec.run (this, s);
  }


  static {
    // The method-set initializers run before the receiver parameter name is set, all when the
    // class is first loaded.
    EvalMethods.init();
    ExecMethods.init();
    UnifyMethods.init();
    CastMethods.init();
    PutAtMethods.init();
    GetAtMethods.init();
    SyntaxFormToClassObjectMethods.init();
    receiverArgName = Identifier.lookup ("obj");
  }


  /**
   * Parameter name that generated invoker methods use for the receiver object.
   */
  static Identifier receiverArgName;

  /** This is the function that builds the DM for the method expression */
  public DynamicMethod buildInvoker (InvokeMethod im, Identifier functionName, Object receiver, Expression[] args) {
    RebindingBatchParser parser = state.getParser();
    Environment env = parser.getEnvironment();
    // Set when the reflected target method declares any exception types; it decides whether the
    // body gets wrapped in try/catch below.
    boolean throwFlag = im .getMethod() .getExceptionTypes() .length > 0;

    boolean isStaticFlag = im.getIsStatic();
    // For a static call the class comes from the InvokeMethod, otherwise from the receiver's
    // runtime class.
    Identifier clazzName = Identifier.lookup (
        (im.getIsStatic() ?
            im.getReceiverClass() :
           receiver.getClass()).getName());
    // The receiver is passed in as the call table holds it: for a static call, the name of the class.
    Type clazzType = Type.tType (Identifier.lookup (receiver.getClass().getName()));
    // A static call is written as ClassName.method(...); an instance call goes through the obj
    // parameter.
    Identifier receiverArg = isStaticFlag ? clazzName : receiverArgName;

    int nArgs = args.length;
    Type[] argTypes = new Type[nArgs];
    Identifier[] argNames = new Identifier[nArgs];
    Expression[] unboxedArgS = new Expression[nArgs];
    for (int i = 0; i < nArgs; i++) {
      Expression argS = args[i];
      Object arg = null;
      // Each parameter type is the class chosen by CallTableGenericFunction for that argument, and
      // the parameters are named arg0, arg1, and so on. The argument itself is replaced by a form
      // that unboxes it into a Java value.
      Class argClass = CallTableGenericFunction.argToArgClass (argS);
      Type argType = Type.tType (Identifier.lookup (argClass.getName()));
      Identifier argName = Identifier.lookup ("arg"+i);
      argTypes[i] = argType;
      argNames[i] = argName;
      Expression unboxedArg = EvalValueToJavaValueBuildForm.make (argS, argName);
      unboxedArgS[i] = unboxedArg;
    }

    // The method name encodes the argument count. For example, two arguments give CallTable2 with
    // parameters (obj, arg0, arg1).
    Identifier ct = Identifier.lookup ("CallTable"+nArgs);
    SourceField sf = null;

    // A void target cannot be wrapped as a result, so the body makes the call and then returns
    // MOPClass.makeConstantForm(Void.TYPE, null).
    if (im .getMethod() .getReturnType() == void.class) {
      sf =
	new SourceField (env,
			 null, //SourceField main,
			 null, // comment
			 0, //int flags,
			 Type.tMethod (
				       Type.tType (
						   Identifier.lookup (
								      Identifier.lookup (
											 Identifier.lookup (
													    Identifier.lookup (
															       Identifier.lookup ("oracle"),
															       Identifier.lookup ("aurora")),
													    Identifier.lookup ("ncomp")),
											 Identifier.lookup ("tree")),
								      Identifier.lookup ("Expression")
								      )),
				       new TypeStack (2)
				       .push (clazzType)
				       .push (argTypes) .toArray()), // Type type)
			 ct, // Identifier name)
			 new IdentifierStack (2)
			 .push (Identifier.lookup ("obj"))
			 .push (argNames)
			 .toArray(), // arguments
			 new IdentifierStack (0).toArray(),
			 new CompoundStatement (0, new StatementStack (2)
						.push (new ExpressionStatement (0,
										new MethodExpression (0,
													new IdentifierExpression (0, receiverArg),
													functionName,
													new ExpressionStack (1)
													.push (unboxedArgS)
													.toArray())))
						.push (new ReturnStatement (0,
									    new MethodExpression (0,
												  new FieldExpression (0,
														       new FieldExpression (0,
																	    new FieldExpression (0,
																				 new FieldExpression (0,
																						      new IdentifierExpression (0, Identifier.lookup ("oracle")),
																						      Identifier.lookup ("aurora")),
																				 Identifier.lookup ("java")),
																	    Identifier.lookup ("mop")),
														       Identifier.lookup ("MOPClass")),
												  Identifier.lookup ("makeConstantForm"),
												  new ExpressionStack (2)
												  .push (new FieldExpression (0,
															      new IdentifierExpression (0, Identifier.lookup ("Void")),
															      Identifier.lookup ("TYPE")))
												  .push (new NullExpression (0))
												  .toArray())))
						.toArray()));
    } else {
      // A non-void target's result is wrapped with Syntax.make, so the generated method always
      // returns an Expression.
      sf =
	new SourceField (env,
			 null, //SourceField main,
			 null, // comment
			 0, //int flags,
			 Type.tMethod (
				       Type.tType (
						   Identifier.lookup (
								      Identifier.lookup (
											 Identifier.lookup (
													    Identifier.lookup (
															       Identifier.lookup ("oracle"),
															       Identifier.lookup ("aurora")),
													    Identifier.lookup ("ncomp")),
											 Identifier.lookup ("tree")),
								      Identifier.lookup ("Expression")
								      )),
				       new TypeStack (2)
				       .push (clazzType)
				       .push (argTypes) .toArray()), // Type type)
			 ct, // Identifier name)
			 new IdentifierStack (2)
			 .push (Identifier.lookup ("obj"))
			 .push (argNames)
			 .toArray(), // arguments
			 new IdentifierStack (0) .toArray(),
			 new CompoundStatement (0, new StatementStack (1)
						.push (new ReturnStatement (0,
									    new MethodExpression (0,
												  new IdentifierExpression (0, Identifier.lookup ("Syntax")),
												  Identifier.lookup ("make"),
												  new ExpressionStack (1)
												  .push (new MethodExpression (0,
															       new IdentifierExpression (0, receiverArg),
															       functionName,
															       new ExpressionStack (1)
															       .push (unboxedArgS)
															       .toArray()))
												  .toArray())))
						.toArray()));
    }

    // The whole body is wrapped in a catch of Exception that returns a new ExceptionExpression(e,
    // null), so failures come back as expressions rather than propagating.
    if (throwFlag) {
      sf
	.setValue (new CompoundStatement (
					  0, new StatementStack (1)
					  .push (
						 new TryStatement (0,
								   new CompoundStatement (0, new StatementStack (1)
											  .push ((Statement) sf.getValue())
											  .toArray()),
								   new StatementStack (1)
								   .push (new CatchStatement (0,
											      new IdentifierExpression (0, Identifier.lookup ("Exception")),
											      Identifier.lookup ("e"),
											      new CompoundStatement (
														     0,
														     new StatementStack (1)
														     .push (new ReturnStatement (
																		 0,
																		 new NewInstanceExpression (
																					    0,
																					    new FieldExpression (0,
																								 new FieldExpression (0,
																										      new FieldExpression (0,
																													   new FieldExpression (0,
																																new IdentifierExpression (0, Identifier.lookup ("oracle")),
																																Identifier.lookup ("aurora")),
																													   Identifier.lookup ("java")),
																										      Identifier.lookup ("mop")),
																								 Identifier.lookup ("ExceptionExpression")),
																					    new ExpressionStack (2) .push (new IdentifierExpression (0, Identifier.lookup ("e"))) .push (new NullExpression (0)) .toArray()
																					    )))
														     .toArray())))
								   .toArray())
						 ) .toArray()));
    }

    if (State.DEBUG) System.out.println ("-- DM spec: " + Syntax.toString (sf));

    // The parser's package is switched to the eval package only while DefMethodInfo is built, so
    // the generated class belongs to that package; the old package is restored right after.
    Identifier oldPkg = parser.getPkg();
    Identifier evalPkg = Identifier.lookup ("oracle.aurora.java.eval");
    parser.setPkg (evalPkg);

    DefMethodInfo info = new DefMethodInfo (parser, sf);
    parser.setPkg (oldPkg);      // back in the Eval environment, as it were

    Identifier className = Identifier.lookup (evalPkg, info.getMethodClassName());
    SourceClass sc = null;
    DynamicMethod dm = null;
    try {
      // The generated class is looked up by the name DefMethodInfo assigned within the eval
      // package.
      sc = (SourceClass) env.getClassDefinition (className);
      // The syntax-tree imports are added before compiling, since the generated body names classes
      // such as Syntax and Void without qualification.
      JavaEvaluator.addSyntaxTreeImports (sc);
      // Drivers of calls of one shape to other methods have the same class name, so each is
      // loaded by a loader of its own, chained to the one before.
      MOPClass.setByteArrayClassLoader (new ByteArrayClassLoader (MOPClass.getByteArrayClassLoader()));
      Class nclazz = Bytecodes.compileAndLoadSingleSourceClass (sc, env, parser);
      // Instantiation relies on a no-argument constructor of the compiled class.
      dm = (DynamicMethod) nclazz.newInstance();
    } catch (ClassNotFound cnfe) {
      // Failures are printed only in debug mode, and dm stays null, so callers receive null when
      // compiling or loading fails.
      if (State.DEBUG) System.out.println ("-- cnfe: " + cnfe);
    } catch (Exception ie) {
      if (State.DEBUG) System.out.println ("-- ie: " + ie);
    }
    return dm;
  } // buildInvoker()
}
