/*
 * Evaluates a method call while compiling by finding and invoking the method through reflection.
 * Construction copies the method name, argument forms and receiver form out of a method call. For
 * an array access, it uses the given name with the index as the only argument. execute picks a
 * method with findApplicableMethod, then execute(Method) invokes it and stores the wrapped outcome
 * in result. The receiver object and class are computed on first use and cached.
 */
package oracle.aurora.java.mop;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.ArrayAccessExpression;
import oracle.aurora.ncomp.tree.ConstantExpression;
import oracle.aurora.ncomp.tree.Context;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.ObjectExpression;

public class InvokeMethod {

  /**
   * Created at class initialization, before buildArgumentTypes reaches
   * SyntaxFormToClassObject.run.
   */
  private static Object ensureMethods = new SyntaxFormToClassObjectMethods();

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

  private Expression form = null;
  public void setForm (Expression form) {
    this.form = form;
  }
  public Expression getForm () {
    return form;
  }

  private Expression receiver = null;
  public void setReceiver (Expression receiver) {
    this.receiver = receiver;
  }
  public Expression getReceiver () {
    return receiver;
  }

  private Identifier methodId = null;
  public void setMethodId (Identifier methodId) {
    this.methodId = methodId;
  }
  public Identifier getMethodId () {
    return methodId;
  }

  private Expression[] arguments = null;
  public void setArguments (Expression[] arguments) {
    this.arguments = arguments;
  }
  public Expression[] getArguments () {
    return arguments;
  }

  private Method method = null;
  public void setMethod (Method method) {
    this.method = method;
  }
  public Method getMethod () {
    return method;
  }

  /**
   * Holds the outcome of the last execute(), either a constant form of the return value or an
   * ExceptionExpression.
   */
  private Expression result = null;
  public void setResult (Expression result) {
    this.result = result;
  }
  public Expression getResult () {
    return result;
  }

  /**
   * Set by execute(Method) from the chosen method's modifiers before invocation.
   */
  private boolean isStatic = false;
  public void setIsStatic (boolean isStatic) {
    this.isStatic = isStatic;
  }
  public boolean getIsStatic () {
    return isStatic;
  }
  
  public
  InvokeMethod (Environment env, Context ctx, MethodExpression form) {
    setEnv(env);
    setCtx(ctx);
    setForm(form);
    setMethodId(form.getId());
    setArguments(form.getArgs());
    setReceiver(form.getRight());
  }

  /**
   * An access a[i] becomes a call of id on a, with i as the single argument.
   */
  public
  InvokeMethod (Environment env, Context ctx, ArrayAccessExpression form, Identifier id) {
    setEnv(env);
    setCtx(ctx);
    setForm(form);
    setMethodId(id);
    setReceiver(form.getRight());
    setArguments(new Expression[] { form.getIndex() });
  }

  private Object receiverObject = null;
  /**
   * Null doubles as "not yet computed", so a receiver that yields null is recomputed on every
   * call.
   */
  public Object getReceiverObject () {
    if (receiverObject == null) {
      receiverObject = computeReceiverObject();
    }
    return receiverObject;
  }
  /**
   * Only an ObjectExpression receiver has a value; identifiers and other forms give null.
   */
  protected Object computeReceiverObject () {
    if (receiver != null && receiver instanceof ObjectExpression) {
      ObjectExpression oe2 = (ObjectExpression) receiver;
      Object receiverObj = oe2.getValue();
      return receiverObj;
    }
    else {
      return null;
    }
  }

  private Class receiverClass = null;
  public Class getReceiverClass () {
    if (receiverClass == null) {
      receiverClass = computeReceiverClass();
    }
    return receiverClass;
  }
  /**
   * An ObjectExpression gives the runtime class of its value, so a receiver holding a Class object
   * gives java.lang.Class itself, and findApplicableMethod covers that case with a second lookup.
   * An identifier is resolved through the context and loaded, falling back to the name under
   * java.lang. Any other receiver gives null, and getMethod on it then throws inside
   * findApplicableMethod's try.
   */
  protected Class computeReceiverClass () {
    
    if (MOPClass.DEBUG) System.out.println("-- receiver: "+receiver);
    if (MOPClass.DEBUG) System.out.println("-- receiver class: "+receiver.getClass());

    Class clazz = null;

    if (receiver != null && receiver instanceof ObjectExpression) {
      ObjectExpression oe2 = (ObjectExpression) receiver;
      clazz = oe2.getValue().getClass();
      return clazz;
    }
    else if (receiver != null && receiver instanceof IdentifierExpression) {
      IdentifierExpression idx = (IdentifierExpression) receiver;
      if (MOPClass.DEBUG) System.out.println("-- trying IdExpr in IdExpr.m() as className: "+idx);
      try {
	Identifier id = idx.getId();
	if (MOPClass.DEBUG) System.out.println("-- id: "+id);
	Identifier longId = getCtx().getField().resolve(getEnv(), id);
	if (MOPClass.DEBUG) System.out.println("-- id: "+longId);
        clazz = MOPClass.forName(longId.toString());
      }
      catch (Exception ex) {
	try {
	  clazz = MOPClass.forName("java.lang." + idx.toString());
	}
	catch (Exception ex1) {
	  clazz = null;
	}
      }
      return clazz;
    }
    else {
      return null;
    }
  }

  /**
   * Constant arguments contribute their values and anything else gives null, so f(1, x) passes the
   * constant's value and null.
   */
  private Object[] buildArgumentList () {
    Expression[] params = 
      getArguments();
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
          if (MOPClass.DEBUG) System.out.println("-- buildArgumentList: funny syntaxArg: "+
                                                 params[i]);
        }
      }
    }
    return actualArgs;
  }

  /**
   * Classes from SyntaxFormToClassObject.run line up position by position with the values from
   * buildArgumentList and form the exact signature for getMethod.
   */
  private Class[] buildArgumentTypes () {
    Expression[] params =
      getArguments();
    Class[] formalParams = new Class[params.length];
    if (params != null) {
      for (int i=0; i<params.length; i++) {
	Expression arg = params[i];
        if (MOPClass.DEBUG) System.out.println("-- arg: "+arg);
	Class clazz = SyntaxFormToClassObject.run(arg);
        if (MOPClass.DEBUG) System.out.println("-- clazz: "+clazz);
	formalParams[i] = clazz;
      }
    }
    return formalParams;
  }

  public void execute () {

    buildArgumentList();
    
    // A method that cannot be found leaves method null, so execute(null) throws at getModifiers
    // and returns an ExceptionExpression.
    method = findApplicableMethod();

    result = execute(method);

  }

  public Expression execute (Method applicableMethod) {
    
    Object[] actualParams = buildArgumentList();

    Object result = null;
    try {
      // Static methods are invoked with a null target. Others use the receiver object, and a null
      // receiver makes invoke throw into the catch below.
      isStatic = Modifier.isStatic(applicableMethod.getModifiers());
      if (isStatic) {
        result =
          applicableMethod.invoke(null, actualParams);
      }
      else {
        result =
          applicableMethod.invoke(getReceiverObject(), actualParams);
      }
      if (MOPClass.DEBUG) System.out.println("-- InvokeMethod.execute() result: "+result);
      // The declared return type goes along with the value, so a primitive result, which invoke
      // returns boxed, is still paired with its primitive type.
      return MOPClass.makeConstantForm(applicableMethod.getReturnType(), result);
    }
    catch (Exception e) {
      if (MOPClass.DEBUG) System.out.println("-- bombed invoke e: "+e);
      return new ExceptionExpression (e, form);
    }

  }


  public Method findApplicableMethod () {
    String name = getMethodId().toString();
    if (MOPClass.DEBUG) System.out.println("-- name: "+name);

    Class clazz = null;

    Class[] formalParams = buildArgumentTypes();
    Method m = null;
    try {
      clazz = getReceiverClass();
      if (MOPClass.DEBUG) System.out.println("-- InvokeMethod.findApplicableMethod clazz: "+clazz);
      // Only public methods, inherited ones included, with exactly these parameter classes match,
      // and a miss throws and leaves m null.
      m = clazz.getMethod(name, formalParams);
      if (MOPClass.DEBUG) System.out.println("-- found metod m: "+m);
    }
    catch (Exception e) {
      if (MOPClass.DEBUG) System.out.println("-- findApplicableMethod no method: "+form);
      if (MOPClass.DEBUG) System.out.println("-- findApplicableMethod e: "+e);
    }

    // hmm, now what if its a static method call?
    if (m == null) {
      if (MOPClass.DEBUG) System.out.println("-- now let's try static");
      Object receiverObj = getReceiverObject();
      if (MOPClass.DEBUG) System.out.println("-- receiverObj: "+receiverObj);
      // Here the receiver holds a Class object, so the first lookup searched java.lang.Class.
      // Retrying on the held class finds its static methods, for example name abs on a receiver
      // holding Math.class.
      if (receiverObj != null && receiverObj instanceof Class) {
        clazz = (Class) receiverObj;
        if (MOPClass.DEBUG) System.out.println("-- clazz: "+clazz);
        if (MOPClass.DEBUG) System.out.println("-- InvokeMethod.findApplicableMethod try a static method on clazz: "+clazz);
        try {
          m = clazz.getMethod(name, formalParams);
          if (MOPClass.DEBUG) System.out.println("-- found method, probably static m: "+m);
        }
        catch (Exception e) {
          if (MOPClass.DEBUG) System.out.println("-- findApplicableMethod e: "+e);
          if (MOPClass.DEBUG) System.out.println("-- findApplicableMethod no static method: "+form);
        }
      }
    }

    return m;

  }

}
