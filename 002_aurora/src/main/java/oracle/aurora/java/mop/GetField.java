/*
 * Folds a field access into a constant by reading the field through reflection. execute looks at
 * the expression on the form's right side. A name or type that loads as a class gives a static
 * read, a Class value gives a static read on that class, and any other object value gives an
 * instance read on its class. A nested field access is evaluated first and put back as the right
 * side. A successful read becomes a constant via MOPClass.makeConstantForm, while failed lookups
 * return the form or a longer name.
 */
package oracle.aurora.java.mop;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.Context;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.TypeExpression;

public class GetField {

  // each stage of foo.bar is a field expression with a left and a right side,
  // and each one will correspond to a GetField

  private FieldExpression form = null;

  public void setForm (FieldExpression form) {
    this.form = form;
  }

  public FieldExpression getForm () {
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
  GetField (Environment env, Context ctx, FieldExpression form) {
    setForm(form);
    setEnv(env);
    setCtx(ctx);
  }



  private Expression getFieldOf (Class talkee, Object receiver) {
    return getFieldOf(talkee,
                      form.getId().toString(), form, receiver);
  }

  /**
   * The exception parameter is the expression returned on any failure. An array's length is
   * answered directly from the receiver before any lookup. Class.getField already covers public
   * fields of superclasses and interfaces, and it throws NoSuchFieldException on a miss, which the
   * catch turns into a null attr and so into the fallback. Reading an instance field with a null
   * receiver throws and also yields the fallback.
   */
  public static
  Expression getFieldOf (Class talkee, String name, Expression exception, Object receiver) {
    Field attr = null;
    if (MOPClass.DEBUG) System.out.println("-- getFieldOf receiver: "+receiver);
    if (MOPClass.DEBUG) System.out.println("-- getFieldOf clazz: "+talkee);
    if (MOPClass.DEBUG) System.out.println("-- name: "+name);
    if (talkee.isArray() && name.equals("length")) {
      return Syntax.make(Array.getLength(receiver));
    }
    try {
      while (talkee != null) {
	attr = talkee.getField(name);
	if (attr != null) {
	  break;
	}
	else {
	  talkee = talkee.getSuperclass();
	}
      }
    }
    catch (Exception e) {
      attr = null;
    }

    if (attr != null) {
      try {
	Object value = attr.get(receiver);
	if (MOPClass.DEBUG) System.out.println("-- value: "+value);
	return MOPClass.makeConstantForm(attr.getType(), value);
      }
      catch (Exception e) {
	return exception;
      }
    }
    else {
      return exception;
    }
  }

  public Expression execute () {
    Expression ret = form;
    Expression right = form.getRight();
    if (MOPClass.DEBUG) System.out.println("-- GetField right: "+right);
    if (MOPClass.DEBUG) System.out.println("-- GetField right type: "+right.getClass());
    switch (right.getOp()) {
    case 60: // identifier expression
      {
	Identifier id = ((IdentifierExpression) right).getIdentidier();
	if (MOPClass.DEBUG) System.out.println("-- GetField id: "+id);
	Identifier longId = id;
	try {
	  longId = getCtx().getField().resolve(getEnv(), id);
	}
	catch (Exception ex) {
	  // left unchanged...
	}
	Class clazz = null;
	try {
	  clazz = MOPClass.forName(longId.toString());
	}
	catch (Exception e) { }
	// When id does not load as a class, the access is kept as a dotted name, so x.y becomes the
	// single identifier x.y.
	if (clazz == null) {
	  ret = new IdentifierExpression(0, Identifier.lookup(""+id+"."+form.getId()));
	}
	else { 
	  ret = getFieldOf(clazz, null);
	}
      }
      break;

    case 82: // object expression
      {
	Object receiver = right.getValue();
	if (MOPClass.DEBUG) System.out.println("-- receiver: "+receiver);
	Object clazz0 = receiver;
	// A Class value means a static field of that class, and any other value is read as an instance
	// field on its runtime class.
	if (clazz0 != null && clazz0 instanceof Class) {
	  ret = getFieldOf((Class) clazz0, null);
	}
	else { 
	  ret = getFieldOf(receiver.getClass(), receiver);
	}
      }
      break;

    case 147: // type expression
      {
	TypeExpression te = (TypeExpression) right;
	Type t = te.getType();
	Identifier clazzName = t.getClassName();
	if (MOPClass.DEBUG) System.out.println("-- clazzName: "+clazzName);
	Class clazz = null;
	try {
	  clazz = MOPClass.forName(clazzName.toString());
	}
	catch (Exception e) { }
	// When the class cannot load, the form is returned unchanged.
	if (clazz != null) {
	  ret = getFieldOf(clazz, null);
	}
      }
      break;
    case 46: // field expression
      {
	// The inner access is evaluated by its own GetField and stored back as the right side, and
	// this call returns the form itself rather than the outer field's value. Any op not listed
	// leaves ret as the unchanged form.
	final Expression rightResolved =
	  new GetField(env, ctx, (FieldExpression) right).execute();
	if (MOPClass.DEBUG) System.out.println("-- rightResolved: "+rightResolved);
	form.setRight(rightResolved);
	ret = form;
      }
      break;
    }
    return ret;
  }

}
