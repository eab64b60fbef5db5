/*
 * Holds the class-keyed dispatch tree used by the CallTable funcall methods and fills it from
 * expressions. An ObjectExpression stands for the class of its value, and any other object for its
 * own class. addMethod registers a method, builds the class array with the receiver first, and
 * hands it, the method and the table to Discriminator.encacheUsingClasses.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.Discriminator;
import oracle.aurora.ncomp.dynamic.dispatch.DiscriminatorTable;
import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.GenericFunction;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ObjectExpression;

public class CallTableGenericFunction extends GenericFunction {

  static String classForNull = new String("<cl null>");

  /**
   * Root of the dispatch tree; every funcall lookup starts here with the receiver's class.
   */
  DiscriminatorTable table = new DiscriminatorTable();

  /**
   * Gives the class of the value of wrapped arguments, otherwise the argument's class; null
   * throws NullPointerException.
   */
  public static Class argToArgClass(Object o) {
    Class cl = null;
    Object a = o;
    if (a == null) {} else {
	if (a instanceof ObjectExpression) {
	    ObjectExpression ae = (ObjectExpression) a;
	    o = ae.getValue();
	}
    }
    if (cl == null) cl = o.getClass();
    return cl;
  } 

  /**
   * As for argToArgClass, the receiver is unwrapped and its value's class is used.
   */
  public static Class receiverToReceiverClass(Object o) {
    Object a = o;
    if (a == null) {} else {
	if (a instanceof ObjectExpression) {
	    ObjectExpression ae = (ObjectExpression) a;
	    o = ae.getValue();
	}
    }
    return o.getClass();
  }

  /**
   * Returns args.length + 1 classes: the receiver's class at index 0 and each argument's class one
   * index higher. Each class is also printed to standard output. Example: a receiver wrapping a
   * String, with args holding an ObjectExpression that wraps an Integer and a plain expression e,
   * gives String, Integer, then e's class.
   */
  public static Class[] argsToArgClasses(Expression receiver, Expression[] args) {
    int l = args.length;
    Class[] a = new Class[l + 1];
    a[0] = CallTableGenericFunction.receiverToReceiverClass(receiver);
    for (int i = 0; i < l; i++) {
	Object e = args[i];
	Class cl = null;
	Object a2 = e;
	if (a2 == null) {} else {
	    if (a2 instanceof ObjectExpression) {
		ObjectExpression ae = (ObjectExpression) a2;
		e = ae.getValue();
	    }
	}
	if (cl == null) cl = e.getClass(); 
	a[i + 1] = cl;
    }
    for (int i = 0; i < l+1; i++) {
      Class cl = a[i];
      System.out.println("-- cl: " + cl);
    }

    return a;
  }

  /**
   * The receiver-first order of the class array must match the order funcall looks arguments up,
   * or the stored method is never reached.
   */
  public void addMethod(Expression receiver, Expression[] args, DynamicMethod m) {
    ensureMethod(m);
    methods.addElement(m);
    Class[] a = argsToArgClasses(receiver, args);
    Discriminator.encacheUsingClasses(a, m, table);
  }


  public void addMethod(DynamicMethod m) {
    System.out.println("-- no-op addMethod m: " + m);
  }

}
