/*
 * Evaluates an object-creation expression while compiling by finding and calling a public
 * constructor through reflection. Each execute resolves the class from the form's right side. It
 * takes argument values from constant arguments and argument classes from
 * SyntaxFormToClassObject.run, asks for the constructor with exactly those classes, and
 * instantiates it. The new object comes back as an ObjectExpression typed with the declaring
 * class's name. An exception from instantiation comes back as an ExceptionExpression carrying the
 * exception and the form.
 */
package oracle.aurora.java.mop;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.ConstantExpression;
import oracle.aurora.ncomp.tree.Context;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.ObjectExpression;
import oracle.aurora.ncomp.tree.TypeExpression;

public class CallConstructor {

  /**
   * Created during class initialization, so whatever this object sets up exists before any
   * buildArgumentTypes call reaches SyntaxFormToClassObject.run.
   */
  private static Object ensureMethods = new SyntaxFormToClassObjectMethods();

  private NewInstanceExpression form = null;

  public void setForm (NewInstanceExpression form) {
    this.form = form;
  }

  public NewInstanceExpression getForm () {
    return form;
  }

  private Environment env = null;

  public void setEnv (Environment env) {
    this.env = env;
  }

  public Environment getEnv () {
    return env;
  }

  private Context ctx = null;

  public void setCtx (Context ctx) {
    this.ctx = ctx;
  }

  public Context getCtx () {
    return ctx;
  }

  public
  CallConstructor (Environment env, Context ctx, NewInstanceExpression form) {
    setForm(form);
    setEnv(env);
    setCtx(ctx);
  }

  /**
   * Unlike the array case, an ObjectExpression whose value is not a Class gives null here instead
   * of the value's class. Identifiers, and the class name of a TypeExpression's type, both go
   * through the Identifier overload. Any other expression prints a message and yields null.
   */
  private Class findClass (Expression finder) {
    Expression classForm = finder;
    if (classForm != null && classForm instanceof ObjectExpression) {
      ObjectExpression oe1 = (ObjectExpression) classForm;
      System.out.println("warning: CallConstructor object classForm, hmmm: "+finder);
      Object clazz1 = oe1.getValue();
      if (clazz1 != null && clazz1 instanceof Class) {
	return (Class) clazz1;
      }
      return null;
    }
    else if (classForm != null && classForm instanceof IdentifierExpression) {
      IdentifierExpression idex = (IdentifierExpression) classForm;
      if (MOPClass.DEBUG) System.out.println ("-- CallConstructor className: "+idex);
      return findClass(idex.getId());
    }
    else if (classForm != null && classForm instanceof TypeExpression) {
      TypeExpression texp = (TypeExpression) classForm;
      Type t = texp.getType();
      System.out.println("-- type: "+t);
      Identifier typeName = t.getClassName();
      System.out.println("-- typeName: "+typeName);
      return findClass(typeName);
    }
    System.out.println("CallConstructor: could not find class: "+finder);
    return null;
  }

  /**
   * Three lookups run in order, each reached only when the previous one throws: the name exactly
   * as written, the name after resolution by the context's field, and then the name prefixed with
   * java.lang. Because id is reassigned at the second step, the prefix goes onto the resolved name
   * when resolution succeeded but loading failed. Failing all three prints a message and returns
   * null.
   */
  private Class findClass (Identifier id) {
    if (MOPClass.DEBUG) System.out.println("-- id: "+id);
    Class clazz = null;
    try {
      // try the name as given first, then resolved in the context, then in java.lang
      clazz = MOPClass.forName(id.toString());
    }
    catch (Exception ex) {
      try {
	id = getCtx().getField().resolve(getEnv(), id);
	if (MOPClass.DEBUG) System.out.println("-- id after ctx: "+id);
	clazz = MOPClass.forName(id.toString());
      }
      catch (Exception ex1) {
	try {
	  clazz = MOPClass.forName("java.lang." + id);
	}
	catch (Exception bex) {
	  System.out.println("CallConstructor: could not find class: "+id);
	  clazz = null;
	}
      }
    }
    return clazz;
  }

  /**
   * Only constant arguments carry a value, and anything else is passed as null, so an argument
   * that is still an unevaluated expression reaches the constructor as null.
   */
  private Object[] buildArgumentList () {
    Expression[] params = getForm().getArgs();
    Object[] actualArgs = new Object[params.length];
    if (params != null) {
      for (int i=0; i<params.length; i++) {
        Expression classForm = params[i];
        if (classForm != null && classForm instanceof ConstantExpression) {
          ConstantExpression oe1 = (ConstantExpression) classForm;
          actualArgs[i] = oe1.getValue();
        }
        else {
          actualArgs[i] = null;
        }
      }
    }
    return actualArgs;
  }

  /**
   * The classes line up position by position with the values from buildArgumentList and form the
   * exact signature handed to getConstructor.
   */
  private Class[] buildArgumentTypes () {
    Expression[] params = getForm().getArgs();
    Class[] formalParams = new Class[params.length];
    if (params != null) {
      for (int i=0; i<params.length; i++) {
	Expression arg = params[i];
	Class val = SyntaxFormToClassObject.run(arg);
	if (MOPClass.DEBUG) System.out.println("-- val: "+val);
	formalParams[i] = val;
      }
    }
    return formalParams;
  }



  /**
   * Builds the object by the same steps as execute() below.
   */
  public Expression execute (Method method) {
    
    Class clazz = findClass(form.getRight());
    if (MOPClass.DEBUG) System.out.println("-- clazz: "+clazz);

    Object[] actualParams = buildArgumentList();
    Class[] formalParams = buildArgumentTypes();

    Constructor ctor = null;
    try {
      // Class.getConstructor considers only public constructors and needs an exact match of
      // parameter classes, so a constructor declared with Object is not picked for a String
      // argument. A miss leaves ctor null.
      ctor = clazz.getConstructor(formalParams);
    }
    catch (Exception e) {
      if (MOPClass.DEBUG) System.out.println("-- no ctor: "+form);
    }
    if (MOPClass.DEBUG) System.out.println("-- ctor: "+ctor);

    if (MOPClass.DEBUG) System.out.println("-- ctor class: "+ctor.getDeclaringClass());

    Object result;
    try {
      result =
	ctor.newInstance(actualParams);
      if (MOPClass.DEBUG) System.out.println("-- result: "+result);
      Class resultClass = ctor.getDeclaringClass();
      // The type name comes from Class.getName of the declaring class, so a nested class gives a
      // name containing $.
      Type resultType = Type.tClass(Identifier.lookup(resultClass.getName()));
      return new ObjectExpression(0, resultType, resultClass,  result);
    }
    catch (Exception e) {
      if (MOPClass.DEBUG) System.out.println("-- bombed CallConstructor e: "+e);
      return new ExceptionExpression (e, form);
    }
  }



  public 
  Expression execute () {
    Class clazz = findClass(form.getRight());
    if (MOPClass.DEBUG) System.out.println("-- clazz: "+clazz);

    Object[] actualParams = buildArgumentList();
    Class[] formalParams = buildArgumentTypes();

    Constructor ctor = null;
    try {
      ctor = clazz.getConstructor(formalParams);
    }
    catch (Exception e) {
      if (MOPClass.DEBUG) System.out.println("-- no ctor: "+form);
    }
    if (MOPClass.DEBUG) System.out.println("-- ctor: "+ctor);

    if (MOPClass.DEBUG) System.out.println("-- ctor class: "+ctor.getDeclaringClass());

    Object result;
    try {
      result =
	ctor.newInstance(actualParams);
      if (MOPClass.DEBUG) System.out.println("-- result: "+result);
      Class resultClass = ctor.getDeclaringClass();
      Type resultType = Type.tClass(Identifier.lookup(resultClass.getName()));
      return new ObjectExpression(0, resultType, resultClass,  result);
    }
    catch (Exception e) {
      if (MOPClass.DEBUG) System.out.println("-- bombed CallConstructor e: "+e);
      return new ExceptionExpression (e, form);
    }
  }



}
