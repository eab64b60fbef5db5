/*
 * Evaluates an array-creation expression while compiling by building the actual array through
 * reflection. The environment, context and form given to the constructor are kept in fields.
 * execute reads the element class from the form's right side through findClass, takes one length
 * per argument from buildArrayDimentionsArray, and calls Array.newInstance. A successful result
 * comes back as an ObjectExpression holding the new array. Any failure returns the original form,
 * so the caller keeps the unevaluated syntax.
 */
package oracle.aurora.java.mop;

import java.lang.reflect.Array;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.Context;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IntegerExpression;
import oracle.aurora.ncomp.tree.NewArrayExpression;
import oracle.aurora.ncomp.tree.ObjectExpression;

public class CallArrayConstructor {

  private NewArrayExpression form = null;

  public void setForm (NewArrayExpression form) {
    this.form = form;
  }

  public NewArrayExpression getForm () {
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
  CallArrayConstructor (Environment env, Context ctx, NewArrayExpression form) {
    setForm(form);
    setEnv(env);
    setCtx(ctx);
  }

  /**
   * An ObjectExpression yields its value when that value is a Class, and otherwise the value's
   * runtime class. An identifier is first resolved through the context's field against the
   * environment and loaded by name. If that throws, the bare name is tried under java.lang, so an
   * unresolved String becomes java.lang.String. Any other expression, or a failed lookup, returns
   * null after printing a message.
   */
  private Class findClass (Expression finder) {
    Expression classForm = finder;
    Class clazz = null;
    if (classForm != null && classForm instanceof ObjectExpression) {
      ObjectExpression oe1 = (ObjectExpression) classForm;
      System.out.println("warning: CallConstructor object classForm, hmmm: "+finder);
      Object clazz1 = oe1.getValue();
      if (clazz1 != null && clazz1 instanceof Class) {
	clazz = (Class) clazz1;
      }
      else {
        clazz = oe1.getValue().getClass();
      }
    }
    else if (classForm != null && classForm instanceof IdentifierExpression) {
      IdentifierExpression idex = (IdentifierExpression) classForm;
      if (MOPClass.DEBUG) System.out.println ("-- CallConstructor className: "+idex);
      Identifier id = idex.getId();
      try {
	Identifier longId = getCtx().getField().resolve(getEnv(), id);
	if (MOPClass.DEBUG) System.out.println("-- id after ctx: "+longId);
	clazz = MOPClass.forName(longId.toString());
      }
      catch (Exception ex) {
	try {
	  clazz = MOPClass.forName("java.lang." + idex.toString());
	}
	catch (Exception ex1) {
	  clazz = null;
	}
      }
    }
    if (clazz == null) {
      System.out.println("CallConstructor: could not find class: "+finder);
    }
    return clazz;
  }

  /**
   * Only integer literals give real lengths, and any other argument counts as 0, so new T[3][n]
   * yields {3, 0}.
   */
  private int[] buildArrayDimentionsArray () {
    Expression[] params = 
      getForm().getArgs();
    int[] intArgs = new int[params.length];
    if (params != null) {
      for (int i=0; i<params.length; i++) {
        Expression classForm = params[i];
        if (classForm != null && classForm instanceof IntegerExpression) {
          IntegerExpression oe1 = (IntegerExpression) classForm;
          intArgs[i] = oe1.intValue();
        }
        else {
          if (MOPClass.DEBUG) System.out.println("-- buildArrayDimentionsArray: funny syntaxArg: "+params[i]);
          intArgs[i] = 0;
        }
      }
    }
    return intArgs;
  }



  public 
  Expression execute () {
    
    Expression classExpr = form.getRight();
    if (MOPClass.DEBUG) System.out.println("-- classNameForm: "+classExpr);
    Class clazz = findClass(classExpr);
    if (MOPClass.DEBUG) System.out.println("-- clazz: "+clazz);
    int[] arrayArguments = buildArrayDimentionsArray();
    Object array = null;
    // A null class from findClass or a negative length makes Array.newInstance throw, and the
    // catch below hands back the form unchanged.
    try {
      array = 
        Array.newInstance (clazz, arrayArguments);
      if (MOPClass.DEBUG) System.out.println("-- array: "+array);
      Class arrayClass = array.getClass();
      // The type name comes from Class.getName, e.g. "[I"
      // for an int array.
      Type arrayType = Type.tType(Identifier.lookup(arrayClass.getName()));
      return new ObjectExpression (0, arrayType, arrayClass, array);
    }
    catch (Exception e) {
      if (MOPClass.DEBUG) System.out.println("-- can not create array: "+form);
      return form;
    }
  }

}
